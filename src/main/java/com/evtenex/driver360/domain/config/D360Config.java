package com.evtenex.driver360.domain.config;

/**
 * The parent interface of sensor configs
 */
public interface D360Config {}
