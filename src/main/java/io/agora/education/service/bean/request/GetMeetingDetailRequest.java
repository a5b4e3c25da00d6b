package io.agora.education.service.bean.request;

/**
 * Query of a meeting's detail: its id and, when known, its category.
 */
public class GetMeetingDetailRequest {
    private String id;
    private String categoryId;

    public void setId(String id) {
        this.id = id;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
