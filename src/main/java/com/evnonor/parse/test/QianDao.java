package com.evnonor.parse.test;

/** 签到的返回，与登录的返回字段相同 */
public class QianDao extends DengLu
{
}
