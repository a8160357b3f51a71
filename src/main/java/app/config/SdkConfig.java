/*
 * Extends D360Config without adding members, giving the config package its own type for that
 * configuration.
 */
package app.config;

import com.evtenex.driver360.domain.config.D360Config;

public interface SdkConfig extends D360Config {
}
