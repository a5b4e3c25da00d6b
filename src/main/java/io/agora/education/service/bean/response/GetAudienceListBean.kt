package io.agora.education.service.bean.response

/** One page of a meeting's audience. */
class GetAudienceListBean(val code: Int, val data: List<DataBean>?) {
    class DataBean(val userName: String?, val headImage: String?, val department: String?, val hospital: String?)
}
