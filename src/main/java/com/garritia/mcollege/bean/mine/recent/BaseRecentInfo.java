package com.garritia.mcollege.bean.mine.recent;

import java.io.Serializable;

/**
 * Payload of the recent-activity list (getRecentActivityList). Nothing reads its members, so none
 * is declared.
 */
public class BaseRecentInfo implements Serializable {

}
