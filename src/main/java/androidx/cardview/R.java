package androidx.cardview;

public final class R {

	private R() {

	}

	public static final class attr {
		public static int cardBackgroundColor;
		public static int cardCornerRadius;
		public static int cardElevation;
		public static int cardMaxElevation;
		public static int cardPreventCornerOverlap;
		public static int cardUseCompatPadding;
		public static int cardViewStyle;
		public static int contentPadding;
		public static int contentPaddingBottom;
		public static int contentPaddingLeft;
		public static int contentPaddingRight;
		public static int contentPaddingTop;

		static {
			R.attr.cardBackgroundColor = 2130903200;
			R.attr.cardCornerRadius = 2130903201;
			R.attr.cardElevation = 2130903202;
			R.attr.cardMaxElevation = 2130903204;
			R.attr.cardPreventCornerOverlap = 2130903205;
			R.attr.cardUseCompatPadding = 2130903206;
			R.attr.cardViewStyle = 2130903207;
			R.attr.contentPadding = 2130903349;
			R.attr.contentPaddingBottom = 2130903350;
			R.attr.contentPaddingLeft = 2130903352;
			R.attr.contentPaddingRight = 2130903353;
			R.attr.contentPaddingTop = 2130903355;
		}

		private attr() {

		}
	}

	public static final class color {
		public static int cardview_dark_background;
		public static int cardview_light_background;
		public static int cardview_shadow_end_color;
		public static int cardview_shadow_start_color;

		static {
			R.color.cardview_dark_background = 2131034167;
			R.color.cardview_light_background = 2131034168;
			R.color.cardview_shadow_end_color = 2131034169;
			R.color.cardview_shadow_start_color = 2131034170;
		}

		private color() {

		}
	}

	public static final class dimen {
		public static int cardview_compat_inset_shadow;
		public static int cardview_default_elevation;
		public static int cardview_default_radius;

		static {
			R.dimen.cardview_compat_inset_shadow = 2131099731;
			R.dimen.cardview_default_elevation = 2131099732;
			R.dimen.cardview_default_radius = 2131099733;
		}

		private dimen() {

		}
	}

	public static final class style {
		public static int Base_CardView;
		public static int CardView;
		public static int CardView_Dark;
		public static int CardView_Light;

		static {
			R.style.Base_CardView = 2131820561;
			R.style.CardView = 2131820837;
			R.style.CardView_Dark = 2131820838;
			R.style.CardView_Light = 2131820839;
		}

		private style() {

		}
	}

	public static final class styleable {
		public static int[] CardView;
		public static int CardView_android_minHeight;
		public static int CardView_android_minWidth;
		public static int CardView_cardBackgroundColor;
		public static int CardView_cardCornerRadius;
		public static int CardView_cardElevation;
		public static int CardView_cardMaxElevation;
		public static int CardView_cardPreventCornerOverlap;
		public static int CardView_cardUseCompatPadding;
		public static int CardView_contentPadding;
		public static int CardView_contentPaddingBottom;
		public static int CardView_contentPaddingLeft;
		public static int CardView_contentPaddingRight;
		public static int CardView_contentPaddingTop;

		static {
			int[] cardViewAttrs = new int[13];
			cardViewAttrs[0] = 16843071;
			cardViewAttrs[1] = 16843072;
			cardViewAttrs[2] = 2130903200;
			cardViewAttrs[3] = 2130903201;
			cardViewAttrs[4] = 2130903202;
			cardViewAttrs[5] = 2130903204;
			cardViewAttrs[6] = 2130903205;
			cardViewAttrs[7] = 2130903206;
			cardViewAttrs[8] = 2130903349;
			cardViewAttrs[9] = 2130903350;
			cardViewAttrs[10] = 2130903352;
			cardViewAttrs[11] = 2130903353;
			cardViewAttrs[12] = 2130903355;
			R.styleable.CardView = cardViewAttrs;
			R.styleable.CardView_android_minWidth = 0;
			R.styleable.CardView_android_minHeight = 1;
			R.styleable.CardView_cardBackgroundColor = 2;
			R.styleable.CardView_cardCornerRadius = 3;
			R.styleable.CardView_cardElevation = 4;
			R.styleable.CardView_cardMaxElevation = 5;
			R.styleable.CardView_cardPreventCornerOverlap = 6;
			R.styleable.CardView_cardUseCompatPadding = 7;
			R.styleable.CardView_contentPadding = 8;
			R.styleable.CardView_contentPaddingBottom = 9;
			R.styleable.CardView_contentPaddingLeft = 10;
			R.styleable.CardView_contentPaddingRight = 11;
			R.styleable.CardView_contentPaddingTop = 12;
		}

		private styleable() {

		}
	}
}
