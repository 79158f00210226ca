package com.garritia.mcollege.bean.message;

import java.io.Serializable;

/**
 * Payload of the message list (getAppMessageList). Nothing reads its members, so none is declared.
 */
public class BaseMessageInfo implements Serializable {

}
