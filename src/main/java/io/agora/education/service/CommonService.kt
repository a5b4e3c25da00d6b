package io.agora.education.service

import io.agora.base.network.ResponseBody
import io.agora.education.service.bean.request.RoomCreateOptionsReq
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/** Agora's classroom REST service (base url https://api.agora.io). */
interface CommonService {
    /** Creates (configures) a classroom; an existing room answers AgoraError.ROOM_ALREADY_EXISTS. */
    @POST("scene/apps/{appId}/v1/rooms/{roomUuid}/config")
    fun createClassroom(
        @Path("appId") appId: String,
        @Path("roomUuid") roomUuid: String,
        @Body req: RoomCreateOptionsReq,
    ): Call<ResponseBody<String>>
}
