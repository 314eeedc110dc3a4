/*
 * Request IQ for a chat room's message history. It names the room as the contact and asks for 50
 * entries, optionally starting from a time point.
 */
package com.norrovel.dating.lib.im.iq;

import org.jivesoftware.smack.packet.IQ;

public class ChatroomHistorySendIQ extends IQ {

    public  static  String ElementName = "history";
    public  static  String NameSpace = "urn:xmpp:archive";

    private String timepoint = "";
    private String chatRoomName = "";
    private String contact = "";

    public ChatroomHistorySendIQ(String roomName, String timepoint) {
        super(ElementName,NameSpace);
        this.timepoint = timepoint;
        this.chatRoomName = roomName;
        // Room lobby becomes contact lobby@groupchat. The room name is fixed here, so only
        // timepoint can change later.
        contact = chatRoomName + "@groupchat";
    }

    public String getTimepoint() {
        return timepoint;
    }

    public void setTimepoint(String timepoint) {
        this.timepoint = timepoint;
    }

    /**
     * This text continues the history start tag after its namespace and ends with the > that
     * closes the tag. An empty or null timepoint leaves the attribute out.
     */
    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        if(timepoint == null || "".equals(timepoint)){
            xml.append(" contact=\""+contact+"\" count=\"50\" >");
        }else{
            xml.append(" contact=\""+contact+"\" count=\"50\" timepoint=\""+getTimepoint()+"\">");
        }
        return xml;
    }

    @Override
    public String getStanzaId() {
        return "history";
    }
}
