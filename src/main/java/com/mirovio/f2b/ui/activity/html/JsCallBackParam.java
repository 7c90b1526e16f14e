package com.mirovio.f2b.ui.activity.html;

/**
 * What a JS bridge call hands back to the page as javascript:callBackFunction(type,'dataType','text').
 * Every field defaults to "", which ABrowserActivity.callBackFunction leaves out and JSUploadFile
 * reads as "no file".
 */
public class JsCallBackParam {

    private String type = "";
    private String dataType = "";
    private String text = "";
    private String name = "";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
