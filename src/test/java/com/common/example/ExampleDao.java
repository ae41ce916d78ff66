package com.common.example;

import com.common.base.IBaseDaoImpl;

/**
 * A caller's DAO: all it needs comes from IBaseDaoImpl and the "baseDao" bean.
 */
public class ExampleDao extends IBaseDaoImpl {
}
