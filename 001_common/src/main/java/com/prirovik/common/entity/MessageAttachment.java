/*
 * Plain holder for one attachment row: its own id, the id of the message it belongs to, where the
 * file is stored and the name it is shown under, with bare getters and setters and no checks.
 */
package com.prirovik.common.entity;

public class MessageAttachment {
    private Long guId;
    private Long messageGuId;
    private String fileUri;
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public String getFileUri() {
        return fileUri;
    }

    public Long getGuId() {
        return guId;
    }

    public Long getMessageGuId() {
        return messageGuId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    public void setGuId(Long guId) {
        this.guId = guId;
    }

    public void setMessageGuId(Long messageGuId) {
        this.messageGuId = messageGuId;
    }
}
