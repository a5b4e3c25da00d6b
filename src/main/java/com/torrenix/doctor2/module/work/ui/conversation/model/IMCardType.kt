/*
 * Maps each kind of chat card to the string tag that identifies it, so a card can be matched by
 * its value.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

/**
 * value is a var, so reassigning it changes the tag for every user of that constant.
 */
enum class IMCardType(var value: String) {
    PRESCRIPTIONS("prescriptions"),
    PATIENT_DESCRIPTION("patient_description"),
    DRAFT_PRESCRIPTION_CARD("draft_prescription_card"),
    DRAFT_PRESCRIPTION_CARD_EVENT("draft_prescription_card_event"),
    PRESCRIPTION_VISIT_CARD_EVENT("prescription_visit_crad_event"),
    PRESCRIPTION_VISIT_SERVER_CARD_EVENT("prescription_visit_SERVER_crad_event"),
    //转诊名片
    SWITCH_INQUIRY_CARD("inquiry_referral_card")
}
