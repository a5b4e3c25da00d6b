package json

import com.torrenix.doctor.module.main.bean.HistoryPrescriptionBean
import com.torrenix.doctor.module.main.bean.PatientHistoryBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The JSON rules the screens rest on: request bodies, untyped numbers as fastjson gave them, text that is no JSON. */
@RunWith(RobolectricTestRunner::class)
class JsonUtilsTest {
    @Test
    fun bodiesNumbersAndNonJson() {
        val body = JsonObjectBuilder().addString("doctorOperatorId", "OP1").addNumber("pageNo", 1).addBoolean("all", true).toString()
        assertEquals("""{"doctorOperatorId":"OP1","pageNo":1,"all":true}""", body)

        val map = JsonUtils.fromJson("""{"groupId":12,"big":12345678901,"rate":0.5}""", Map::class.java)
        assertEquals(12, map["groupId"])
        assertEquals(12345678901L, map["big"])
        assertEquals(0.5, map["rate"])
        // history record ids as in the sample replies, beyond the int range
        assertEquals(537895139876257595L, JsonUtils.fromJson("{\"body\":[{\"recordId\":537895139876257595}]}", HistoryPrescriptionBean::class.java)!!.body[0].recordId)
        assertEquals(539908607745576960L, JsonUtils.fromJson("{\"body\":[{\"recordId\":539908607745576960}]}", PatientHistoryBean::class.java)!!.body[0].recordId)

        assertNull(JsonUtils.fromJson("not json", Map::class.java))
        assertTrue(JsonUtils.isJson("""[{"a":1}]"""))
        assertFalse(JsonUtils.isJson("处方笺"))
        assertFalse(JsonUtils.isJson("\"text\""))
    }
}
