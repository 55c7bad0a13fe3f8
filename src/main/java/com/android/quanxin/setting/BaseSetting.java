package com.android.quanxin.setting;

/**
 * 所有的setting都可以继承此类，用作最基本的读取和存储
 * 
 */
public abstract class BaseSetting
{

    /**
     * 存储到data文件
     */
    abstract public void saveData();

    /**
     * 从data文件读入
     */
    abstract public void loadData();

}
