package com.symevia.kangbao.entity.get;

/**
 * 逆地理 地址组成 (GaodeRegeo.addressComponent)
 */
public class GaodeRegeoSec {
}
