/*
 * Loads a classpath properties file by path and keeps it as the class's single current set, which
 * both later getProperties calls and get(key) read.
 */
package com.common.util.property;

import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class PropertiesUtil {
	private static Logger log = Logger.getLogger(PropertiesUtil.class);
	
    /**
     * One cached set for the whole class: the file loaded last. A call with another path loads
     * that file in its place.
     */
    private static Properties properties;
    
    private static String loadedPath;
    public static Properties getProperties(String propertyPath){
    	// Alternating paths reload each time: "a", then "b", then "a" reads file a twice.
    	if (properties == null || !propertyPath.equals(loadedPath)) {
    		// The path is recorded before loading, so a failed load caches an empty set for that
    		// path and repeat calls with it do not retry.
    		loadedPath = propertyPath;
        	properties = new Properties();
            try {
            	InputStream is = PropertiesUtil.class.getClassLoader().getResourceAsStream(propertyPath);
            	properties.load(is);

            	is.close();
            	
            } catch (Exception e) {
            	log.error("["+propertyPath+"]"+"文件加载时发生错误！",e);
            }
        }
    	return properties;
    }
    
    /**
     * Reads whichever set was loaded last; returns null before any getProperties call.
     */
    public static String get(final String key) {
        if (properties != null) {
        	return properties.getProperty(key);
        }
        return null;
    }
    /**
     * Null-safe lookup in a set the caller holds, independent of the cached one.
     */
    public static String get(final Properties prop, final String key) {
        if (prop != null) {
        	return prop.getProperty(key);
        }
        return null;
    }
}
