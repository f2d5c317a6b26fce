/*
 * Plain holder for one signing algorithm, pairing its name with its integer value.
 * EidCardImplForBlue.getSignList fills one for each algorithm the card reports.
 */
package com.veltefen.sdk.entity;

public class VelteFenSignAlg {

    /** 算法名称*/
    private String signAlgName;

    /** 算法对应的值*/
    private int signAlgValue;

    /** 获取算法名称*/
    public String getSignAlgName()
    {
        return signAlgName;
    }
    /** 设置算法名称*/
    public void setSignAlgName(String signAlgName)
    {
        this.signAlgName = signAlgName;
    }
    /**获取算法对应的值*/
    public int getSignAlgValue()
    {
        return signAlgValue;
    }
    /**设置算法对应的值*/
    public void setSignAlgValue(int signAlgValue)
    {
        this.signAlgValue = signAlgValue;
    }
}
