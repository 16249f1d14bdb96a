/*
 * Describes one channel entry: its name, icon path, embed code, url, status, category, priority
 * and id, plus an iframe, banner resource and category for entries built locally with a
 * constructor. Api.channelList returns a list of these, parsed by the Gson converter set up in
 * NetworkFactory. That converter matches JSON keys to the field names as written, so renaming a
 * public field such as channel_icon stops that key from being filled.
 */
package com.dalvetro.ridaexleanback.model;

public class Recommendation {

    public String iframe;
    public int banner;
    public String category;
    public String channel_embed_code;
    public String channel_name;
    public String channel_url;
    public String channel_icon;
    public String channel_status;
    public String channel_category;
    /**
     * Stored as an int; getChannelPriority widens it to long, while setChannelPriority takes an
     * int.
     */
    public int channel_priority;
    public long id;

    public Recommendation(String iframe,  int banner, String category) {
        this.iframe = iframe;
        this.banner = banner;
        this.category = category;
    }

    /**
     * Leaves category and every channel field null and id at 0.
     */
    public Recommendation(String iframe, int banner){
        this.iframe = iframe;
        this.banner = banner;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getChannel_icon() {
        return channel_icon;
    }

    public void setChannel_icon(String channel_icon) {
        this.channel_icon = channel_icon;
    }

    public String getChannel_embed_code() {
        return channel_embed_code;
    }

    public void setChannel_embed_code(String channel_embed_code) {
        this.channel_embed_code = channel_embed_code;
    }

    public String getChannel_category() {
        return channel_category;
    }

    public void setChannel_category(String channel_category) {
        this.channel_category = channel_category;
    }

    public String getChannel_status() {
        return channel_status;
    }

    public void setChannel_status(String channel_status) {
        this.channel_status = channel_status;
    }

    public String getChannel_url() {
        return channel_url;
    }

    public void setChannel_url(String channel_url) {
        this.channel_url = channel_url;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getIframe() {
        return iframe;
    }

    public void setIframe(String iframe) {
        this.iframe = iframe;
    }

    public int getBanner() {
        return banner;
    }

    public void setBanner(int banner) {
        this.banner = banner;
    }

    public long getChannelPriority() {
        return channel_priority;
    }

    public void setChannelPriority(int channel_priority) {
        this.channel_priority = channel_priority;
    }


    @Override
    public String toString() {
        // Returns Object's class-name-and-hash form, so logs show no field values.
        return super.toString();
    }
}
