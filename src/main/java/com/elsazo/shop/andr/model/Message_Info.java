package com.elsazo.shop.andr.model;

import java.io.Serializable;

/**
 * 消息盒子中的一条消息；列表只显示条目，尚无字段。
 */
public class Message_Info implements Serializable {

}
