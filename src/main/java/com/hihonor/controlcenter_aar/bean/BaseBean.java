package com.hihonor.controlcenter_aar.bean;

/**
 * 基础的公共模型.
 */
public abstract class BaseBean {
}
