/*
 * Event pairing a profile section, given as a ProfileBasicEnum, with a message string; both are
 * set in the constructor and can be replaced through setters.
 */
package com.norrovel.dating.lib.event;

public class ProfileBaseicEvent implements BaseEvent{
    private ProfileBasicEnum basicenum;
    private String message;

    public ProfileBaseicEvent(ProfileBasicEnum basicenum,String message){
        this.basicenum = basicenum;
        this.message = message;
    }

    public ProfileBasicEnum getBasicenum() {
        return basicenum;
    }

    public void setBasicenum(ProfileBasicEnum basicenum) {
        this.basicenum = basicenum;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Each constant maps to a fixed lowercase key, and toString returns that key, so HeadLine
     * prints as head_line while name() still returns HeadLine.
     */
    public enum ProfileBasicEnum{
        HeadLine("head_line"),
        AboutMe("about_me"),
        AboutMatch("about_my_match"),
        FirstIdeas("first_date_ideas"),
        Hobbies("hobbies"),
        Experience("experience");

        final String type;

        ProfileBasicEnum(String type) {
            this.type = type;
        }

        public String toString() {
            return type;
        }
    }
}
