/*
 * Read-only holder of a ticket's title, description, image and comment content. Its fields are
 * bound by their underscore names and have getters only.
 */
package com.u17.loader.entitys;

public class TicketItem {

    private String ticket_title;
    private String ticket_description;
    private String ticket_img;
    private String comment_content;

    public TicketItem() {
    }

    public String getTicketImg() {
        return ticket_img;
    }

    public String getTicketDescription() {
        return ticket_description;
    }

    public String getTicketTitle() {
        return ticket_title;
    }

    public String getCommentContent() {
        return comment_content;
    }
}
