/*
 * A response carrying an action string and a description with the BaseBean error fields, and no
 * value given for action is checked or limited here.
 */
package com.norrovel.dating.lib.bean;

public class QuestionBean extends BaseBean {

    private String action;
    private String description;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
