/*
 * Lazily loads three classpath property files, other/init.properties, other/mapping.properties and
 * other/encode.properties, each through a PropertiesLoader set to UTF-8, and caches each one in
 * its own static field. get, getMap and getEnocde each look up a key in one of those sets and load
 * it on first use. The keys named by the constants are looked up by callers through get.
 */
package com.common.util.properties;

import java.io.IOException;
import java.util.Properties;

import org.springframework.core.io.ClassPathResource;

/**
 * 读取配置文件属性
 */
public final class Configuration {
	
	/**
	 * 分页时每页显示条数
	 */
	public static final String PAGING_NUMBER_PER="paging.number.per";
	
	/**
	 * 创建数据源的指定类名的key常量
	 */
	public static final String VALUELISTHANDLERCLASS="datasource.type";
	
	/**
	 * 普通config配置文件
	 */
	static Properties properties;
	/**
	 * DAO层映射配置文件
	 */
	static Properties mapProperties;
	/**
	 * 编码配置文件
	 */
	static Properties encodeProperties;

    /**
     * 工具类，不允许实例化
     */
    private Configuration() {
    }

    /**
     * 用读取配置文件的配置信息
     */
    private static Properties getConfiguration() {
        if (properties == null) {
        	PropertiesLoader pls = new PropertiesLoader();
    		pls.setLocation(new ClassPathResource("other/init.properties"));
    		pls.setFileEncoding("utf-8");
        	try {
        			properties =pls.getProperties();
        	}catch (IOException e) {
    			e.printStackTrace();
    		}
    		// An IOException leaves the field null, so an empty set takes its place. Lookups then
    		// return null for every key, and the file is not read again because the field is no
    		// longer null.
    		if(properties == null){
    			properties = new Properties();
    		}
        }
        return properties;
    }
    
    /**
     * 用读取配置文件的配置信息
     */
    private static Properties getMapProperties() {
        if (mapProperties == null) {
        	PropertiesLoader pls = new PropertiesLoader();
    		pls.setLocation(new ClassPathResource("other/mapping.properties"));
    		pls.setFileEncoding("utf-8");
        	try {
        			mapProperties =pls.getProperties();
        	}catch (IOException e) {
    			e.printStackTrace();
    		}
    		if(mapProperties == null){
    			mapProperties = new Properties();
    		}
        }
        return mapProperties;
    }

    /**
     * 用读取配置文件的配置信息
     */
    private static Properties getEncodeProperties() {
        if (encodeProperties == null) {
        	PropertiesLoader pls = new PropertiesLoader();
    		pls.setLocation(new ClassPathResource("other/encode.properties"));
    		pls.setFileEncoding("utf-8");
        	try {
        		encodeProperties =pls.getProperties();
        	}catch (IOException e) {
    			e.printStackTrace();
    		}
    		if(encodeProperties == null){
    			encodeProperties = new Properties();
    		}
        }
        return encodeProperties;
    }

    /**
     * 方法间的 实现, getProperty实现是凭关键字到文件中寻找有关键字并返回
     * 
     * @param key 关键字
     * @return String corresponding value
     */
    public static String get(final String key) {
        // Reading the field first skips the loader call once loaded; getProperty returns null for
        // an absent key.
        Properties p = properties != null ? properties : getConfiguration();
        return p.getProperty(key);
    }
    
    /**
     * 方法间的 实现, getProperty实现是凭关键字到文件中寻找有关键字并返回
     * 
     * @param key 关键字
     * @return String corresponding value
     */
    public static String getMap(final String key) {
        Properties p = mapProperties != null ? mapProperties : getMapProperties();
        return p.getProperty(key);
    }
    
    /**
     * 方法间的 实现, getProperty实现是凭关键字到文件中寻找有关键字并返回
     * 
     * @param key 关键字
     * @return String corresponding value
     */
    public static String getEnocde(final String key) {
        Properties p = encodeProperties != null ? encodeProperties : getEncodeProperties();
        return p.getProperty(key);
    }


}
