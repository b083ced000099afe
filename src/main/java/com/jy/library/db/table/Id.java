package com.jy.library.db.table;

/**
 * 数据库实体类字段属性标签 Id
 */
public class Id extends Property {

}
