package com.heytap.baselib.database

/**
 * 数据库配置类
 * @param dbName 数据库名称
 * @param dbVersion 数据库版本
 * @param dbTableClasses 数据库表实体类
 * @param mainIOCheck 是否校验主线程读写
 */
class DatabaseConfig @JvmOverloads constructor(
    val dbName: String,
    val dbVersion: Int,
    val dbTableClasses: Array<Class<*>>,
    val mainIOCheck: Boolean = false
)
