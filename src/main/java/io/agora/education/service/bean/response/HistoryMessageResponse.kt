package io.agora.education.service.bean.response

/** The chat of a past meeting; ms is the send time, "yyyy-MM-dd HH:mm:ss". */
class HistoryMessageResponse(val code: Int, val data: List<DataBean>?) {
    class DataBean(val name: String?, val payload: String?, val headImage: String?, val ms: String?)
}
