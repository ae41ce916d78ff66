/*
 * Lazily loads other/init.properties through PropertiesUtil's class loader into one static
 * Properties and answers get(key) from it. The field is assigned before loading, so on failure the
 * error is logged and the empty or partial set stays cached: later lookups return null for missing
 * keys and the file is never retried.
 */
package com.common.util.property;

import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 读取配置文件属性
 */
public final class Configuration {

	//使用 log4j提供日志功能
	private static Logger log = Logger.getLogger(Configuration.class);
	
    /**
     * 所要读取的属性文件
     */
    private static final String CONFIGURATION_PROPERTIES = "other/init.properties";

    private static Properties properties;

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
        	//插入配置文件到 Properties 表中
        	properties = new Properties();
        
            try {
            	//载入配置文件到输入流
            	InputStream is = PropertiesUtil.class.getClassLoader().getResourceAsStream(CONFIGURATION_PROPERTIES);
            	
            	properties.load(is);
            	//关闭输入流
            	is.close();
            	
            } catch (Exception e) {
            	//输出异常错误的日志
            	log.error("["+CONFIGURATION_PROPERTIES+"]"+"文件加载时发生错误！",e);
            }
        }
        return properties;
    }

    /**
     * 方法间的 实现, getProperty实现是凭关键字到文件中寻找有关键字并返回
     * 
     * @param key 关键字
     * @return String corresponding value
     */
    public static String get(final String key) {
        Properties p = properties != null ? properties : getConfiguration();
        return p.getProperty(key);
    }


}
