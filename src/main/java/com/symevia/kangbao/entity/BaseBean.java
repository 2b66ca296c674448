package com.symevia.kangbao.entity;

/**
 * 基础类型数据
 *
 */

public class BaseBean {
}
