/*
 * Exposes PropertiesLoaderSupport's protected mergeProperties publicly, returning the configured
 * location files merged with any local properties.
 */
package com.common.util.properties;

import java.io.IOException;
import java.util.Properties;

import org.springframework.core.io.support.PropertiesLoaderSupport;

public class PropertiesLoader extends PropertiesLoaderSupport{
	public Properties getProperties() throws IOException {
		return super.mergeProperties() ;
	}
}
