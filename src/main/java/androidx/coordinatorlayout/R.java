package androidx.coordinatorlayout;

public final class R
{
	private R()
	{

	}

	public static final class attr
	{
		public static int coordinatorLayoutStyle;
		public static int keylines;
		public static int layout_anchor;
		public static int layout_anchorGravity;
		public static int layout_behavior;
		public static int layout_dodgeInsetEdges;
		public static int layout_insetEdge;
		public static int layout_keyline;
		public static int statusBarBackground;

		static
		{
			R.attr.coordinatorLayoutStyle = 2130903359;
			R.attr.keylines = 2130903633;
			R.attr.layout_anchor = 2130903648;
			R.attr.layout_anchorGravity = 2130903649;
			R.attr.layout_behavior = 2130903650;
			R.attr.layout_dodgeInsetEdges = 2130903695;
			R.attr.layout_insetEdge = 2130903704;
			R.attr.layout_keyline = 2130903705;
			R.attr.statusBarBackground = 2130904052;
		}

		private attr()
		{

		}
	}

	public static final class id
	{
		public static int bottom;
		public static int end;
		public static int left;
		public static int none;
		public static int right;
		public static int start;
		public static int top;

		static
		{
			R.id.bottom = 2131230823;
			R.id.end = 2131230892;
			R.id.left = 2131230951;
			R.id.none = 2131231029;
			R.id.right = 2131231063;
			R.id.start = 2131231141;
			R.id.top = 2131231187;
		}

		private id()
		{

		}
	}

	public static final class style
	{
		public static int Widget_Support_CoordinatorLayout;

		static
		{
			R.style.Widget_Support_CoordinatorLayout = 2131821680;
		}

		private style()
		{

		}
	}

	public static final class styleable
	{
		public static int CoordinatorLayout_Layout_android_layout_gravity;
		public static int CoordinatorLayout_Layout_layout_anchor;
		public static int CoordinatorLayout_Layout_layout_anchorGravity;
		public static int CoordinatorLayout_Layout_layout_behavior;
		public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges;
		public static int CoordinatorLayout_Layout_layout_insetEdge;
		public static int CoordinatorLayout_Layout_layout_keyline;
		public static int CoordinatorLayout_keylines;
		public static int CoordinatorLayout_statusBarBackground;
		public static int[] CoordinatorLayout;
		public static int[] CoordinatorLayout_Layout;

		static
		{
			int[] coordinatorLayoutAttrs = new int[2];
			coordinatorLayoutAttrs[0] = 2130903633;
			coordinatorLayoutAttrs[1] = 2130904052;
			R.styleable.CoordinatorLayout = coordinatorLayoutAttrs;
			R.styleable.CoordinatorLayout_keylines = 0;
			R.styleable.CoordinatorLayout_statusBarBackground = 1;
			int[] layoutAttrs = new int[7];
			layoutAttrs[0] = 16842931;
			layoutAttrs[1] = 2130903648;
			layoutAttrs[2] = 2130903649;
			layoutAttrs[3] = 2130903650;
			layoutAttrs[4] = 2130903695;
			layoutAttrs[5] = 2130903704;
			layoutAttrs[6] = 2130903705;
			R.styleable.CoordinatorLayout_Layout = layoutAttrs;
			R.styleable.CoordinatorLayout_Layout_android_layout_gravity = 0;
			R.styleable.CoordinatorLayout_Layout_layout_anchor = 1;
			R.styleable.CoordinatorLayout_Layout_layout_anchorGravity = 2;
			R.styleable.CoordinatorLayout_Layout_layout_behavior = 3;
			R.styleable.CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
			R.styleable.CoordinatorLayout_Layout_layout_insetEdge = 5;
			R.styleable.CoordinatorLayout_Layout_layout_keyline = 6;
		}

		private styleable()
		{

		}
	}
}
