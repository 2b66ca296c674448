/*
 * Single-method callback that receives a load's result as an untyped Object.
 */
package com.symevia.kangbao.inteface;

public interface LoadFinishCallBack {
    void loadFinish(Object obj);
}
