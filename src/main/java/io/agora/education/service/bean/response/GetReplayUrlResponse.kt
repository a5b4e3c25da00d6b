package io.agora.education.service.bean.response

/** The replay videos of a meeting. */
class GetReplayUrlResponse(val code: Int, val data: List<DataBean>?) {
    class DataBean(val replayUrl: String?)
}
