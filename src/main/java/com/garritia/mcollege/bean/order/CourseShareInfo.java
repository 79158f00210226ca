/*
 * Sales summary for one shared course: courseId and title, then sellCount and
 * sellCommissionAmount, both held as strings rather than numbers.
 */
package com.garritia.mcollege.bean.order;

import java.io.Serializable;

public class CourseShareInfo implements Serializable {

    private int courseId;
    private String title;
    private String sellCount;
    private String sellCommissionAmount;

    public int getCourseId() {
        return courseId;
    }

    public String getTitle() {
        return title;
    }

    public String getSellCount() {
        return sellCount;
    }

    public String getSellCommissionAmount() {
        return sellCommissionAmount;
    }
}
