/*
 * Keeps the doctor's inquiry forms, one DoctorInquiryModel per consultation record, in a map keyed
 * by the record id as a string and mirrored to KvStore under one key. create fills a form from the
 * chat queue item and patient info. Prescriptions are then attached through addDrugList or the add
 * methods, checkInquiryValid grades the form before submission, and cache writes the whole map to
 * storage. getList reloads the map from storage whenever it is null or empty, and every other
 * method works on that shared map. Changes to forms stay in memory until cache runs.
 */
package com.torrenix.doctor.module.chat.bean;

import android.text.TextUtils;

import app.common.ObjectCloner;
import com.torrenix.doctor.app.BaseApp;
import com.torrenix.doctor.module.main.bean.InquiryDrugBean;
import com.torrenix.doctor.module.main.bean.InquiryQueueResult;
import com.torrenix.doctor.module.main.bean.PatientInfoBean;
import com.torrenix.library.utils.CollectionUtils;
import com.torrenix.library.utils.KvStore;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class InquiryFormManager {

    private static InquiryFormManager mInstance = null;

    /**
     * Lazily builds the single shared instance on the first call; the lock is taken only while the
     * field is still null.
     */
    public static InquiryFormManager getInstance(){
        if (mInstance == null){
            synchronized (InquiryFormManager.class){
                if (mInstance == null){
                    mInstance = new InquiryFormManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * Maps the record id string to its form; it may be null after clear, and getList replaces a
     * null or empty map with the stored copy.
     */
    private HashMap<String,DoctorInquiryModel> list = new HashMap<>();
    private static String TAG = "InquiryFormManager";

    /**
     * Builds a form for one record and puts it into the map, replacing any form already held under
     * the same record id; it does not write storage, so the form is persisted only after cache
     * runs. Store data comes from patientInfoBean.notifyMessageVO when present, otherwise from the
     * queue item, and roomId is set only in the first case.
     */
    public DoctorInquiryModel create(InquiryQueueResult.ChatWaitingListBean locChatItem, PatientInfoBean patientInfoBean){
        DoctorInquiryModel model = new DoctorInquiryModel();
        model.locChatItem = locChatItem;
        model.inquirySource = patientInfoBean.source;
        model.orderId = patientInfoBean.orderId;
        model.orderSource = locChatItem.orderSource;
        model.age = patientInfoBean.age;
        model.month = patientInfoBean.month;
        model.ageType = patientInfoBean.ageType;

        NotifyMessageBean notifyMessageVO = patientInfoBean.notifyMessageVO;
        if (notifyMessageVO != null){
            model.businessId = notifyMessageVO.businessId;
            model.businessName = notifyMessageVO.businessName;
            model.storePhoneNo = notifyMessageVO.phoneNo;
            model.storeId = notifyMessageVO.storeId;
            model.storeName = notifyMessageVO.storeName;
            model.roomId = notifyMessageVO.roomId;
        }else {
            model.businessId = locChatItem.businessId;
            model.businessName = locChatItem.businessName;
            model.storePhoneNo = locChatItem.phoneNo;
            model.storeId = locChatItem.storeId;
            model.storeName = locChatItem.storeName;
        }

        model.recordId = locChatItem.recordId;
        // Prefers the queue item's inquiry id, then the notify message's, and falls back to an
        // empty string, never null.
        model.inquiryId =  !TextUtils.isEmpty(locChatItem.inquiryId) ? locChatItem.inquiryId :
                (notifyMessageVO != null && !TextUtils.isEmpty(notifyMessageVO.inquiryId) ? notifyMessageVO.inquiryId : "");

        model.doctorId = locChatItem.doctorId;
        model.inquiryConsultationType = locChatItem.inquiryConsultationType;
        model.doctorServiceId = locChatItem.doctorServiceId;
        model.gender = patientInfoBean.sex;
        // A patient id of 0 or less becomes null rather than "0"; for example 57 becomes "57".
        model.patientId = locChatItem.patientId > 0 ? locChatItem.patientId + "" : null;
        model.patientName = patientInfoBean.name;
        model.phoneNo = patientInfoBean.phoneNo;

        model.patientUserId = patientInfoBean.patientUserId;
        model.patientDescription = patientInfoBean.patientDescription;
        model.height = patientInfoBean.height;
        model.weight = patientInfoBean.weight;

        model.allergicHistoryDetail = patientInfoBean.allergicHistoryDetail;
        model.diseaseHistoryDetail = patientInfoBean.diseaseHistoryDetail;

        model.symptomImgList = patientInfoBean.symptomImgList;

        model.photoUrl = patientInfoBean.getPhotoUrl();

        //诊断默认值无
        model.diagnosis = new ArrayList<>();
        // Every new form starts with one diagnosis entry with no disease id, so its diagnosis list
        // is never empty.
        DoctorInquiryDiagnosisBean bean = new DoctorInquiryDiagnosisBean();
        bean.diseaseId = null;
        bean.diseaseName = "无";
        model.diagnosis.add(bean);

        //缓存
        list = getList();
        // getList reloads the stored forms when the map is empty, so the new entry is added
        // alongside them.
        list.put(String.valueOf(model.recordId),model);


        return model;
    }

    //复制咨询单，只保留有药品的处方
    public DoctorInquiryModel rebuildModel(DoctorInquiryModel model,int consultationTypeCode){
        // The deep copy keeps every other field of the form, but both prescription lists are
        // replaced with empty ones. Only for consultation type 1 are they refilled, with
        // prescriptions taken from the source model rather than from the copy, so those
        // prescription objects are shared between the two models. For any other code the copy
        // carries no prescriptions.
        DoctorInquiryModel temp = ObjectCloner.deepCopy(model);
        temp.chinesePrescriptionList = new ArrayList<>();
        temp.patentPrescriptionList = new ArrayList<>();

        if (consultationTypeCode == 1){
            if (!CollectionUtils.isEmpty(model.patentPrescriptionList)){
                for (PatentPrescriptionBean bean : model.patentPrescriptionList){
                    if (!CollectionUtils.isEmpty(bean.getPatentDrugList())){
                        temp.patentPrescriptionList.add(bean);
                    }
                }
            }
            if (!CollectionUtils.isEmpty(model.chinesePrescriptionList)){
                for (ChinesePrescriptionBean bean : model.chinesePrescriptionList){
                    if (!CollectionUtils.isEmpty(bean.getDecoctionPiecesList())){
                        temp.chinesePrescriptionList.add(bean);
                    }
                }
            }
        }
        return temp;
    }

    //返回结果状态：
    //0：继续完成处方录入
    //1：成功
    //2：没有处方
    //3：处方为空
    //4：药品数据内容有问题
    //5：处方药品超过5个，不能提交
    public int checkInquiryValid(DoctorInquiryModel model){

        // Result codes are picked in a fixed order from these flags. 0 means some prescription
        // lacks required basic information. When some prescription has drugs, 5 means more than
        // five drugs in a patent prescription, 4 means an invalid drug, and otherwise the result
        // is 1. With no drugs, 3 means some prescription is empty, else 2. For example one
        // complete patent prescription with six valid drugs yields 5, and two empty lists yield 2.
        boolean isMotailValid = true;//基本信息是否完善
        boolean hasDrugs = false;
        boolean hasEmptyPrescription = false;
        boolean isDrugValid = true;//药品的数据是否正确
        boolean oversize5Patent = false;//处方药品超过5个，不能提交

        List<ChinesePrescriptionBean> chinesePrescriptionList = model.chinesePrescriptionList;
        List<PatentPrescriptionBean> patentPrescriptionList = model.patentPrescriptionList;

        //pj问诊处方验证
        if (!CollectionUtils.isEmpty(patentPrescriptionList) || !CollectionUtils.isEmpty(chinesePrescriptionList) ){
            // This first pass runs when either list has items. It checks the disease info fields,
            // including allergy and previous history, and stops the patent loop at the first
            // incomplete prescription.
            for (int count = 0; patentPrescriptionList != null && count < patentPrescriptionList.size(); count++) {
                PatentPrescriptionBean prescription = patentPrescriptionList.get(count);
                // Clears each prescription's prescription text as a side effect, so calling this
                // method changes the model it checks.
                prescription.prescription = "";
                if (prescription.diseaseInfo == null || TextUtils.isEmpty(prescription.diseaseInfo.getSymptomAndSupplement())
                        || TextUtils.isEmpty(prescription.diseaseInfo.diseasesType)
                        || TextUtils.isEmpty(prescription.diseaseInfo.diseasesTypeName)
                        || CollectionUtils.isEmpty(prescription.diagnosis)
                        || TextUtils.isEmpty(prescription.diseaseInfo.allergyHistory)
                        || TextUtils.isEmpty(prescription.diseaseInfo.previousHistory)){
                    isMotailValid = false;
                    break;
                }else {
                    if (!CollectionUtils.isEmpty(prescription.patentDrugList)){
                        // More than five drugs is only flagged here; the drugs are still validated
                        // and the prescription still counts as having drugs.
                        if(prescription.patentDrugList.size()>5){
                            oversize5Patent = true;
                        }
                        for (PatentPrescriptionBean.PatentDrugListBean patentDrug : prescription.patentDrugList) {
                            // A dosage is accepted when it is the literal 适量, a positive number,
                            // or text that does not parse as a float. It is rejected when empty or
                            // a number of zero or less; for example "2" passes, while "0" and "-1"
                            // fail.
                            boolean illegality = true;
                            String dosage = patentDrug.dosage;
                            if (!TextUtils.isEmpty(dosage) ){
                                if(!TextUtils.equals("适量",dosage)){
                                    try {
                                        illegality =  Float.parseFloat(dosage) <= 0;
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                        illegality = false;
                                    }
                                }else {
                                    illegality = false;
                                }
                            }else {
                                illegality = true;
                            }

                            // A drug also needs usage, frequency, a total dosage unit, and a
                            // positive total dosage and charge. The first failing drug ends this
                            // prescription's drug loop, but later prescriptions are still checked.
                            if (TextUtils.isEmpty(patentDrug.usage) || patentDrug.totalDosage <= 0
                                    || TextUtils.isEmpty(patentDrug.totalDosageUnit)
                                    || illegality || TextUtils.isEmpty(patentDrug.frequency)
                                    || patentDrug.totalCharge <= 0){
                                isDrugValid = false;
                                break;
                            }
                        }
                        // Set even when a drug failed, so a failed drug leads to 4 rather than 3
                        // or 2.
                        hasDrugs = true;
                    }else {
                        hasEmptyPrescription = true;
                    }
                }
            }

            // Runs even if the patent loop already cleared isMotailValid; it breaks only on an
            // incomplete prescription in this list.
            for (int count = 0; chinesePrescriptionList != null && count < chinesePrescriptionList.size(); count++){
                ChinesePrescriptionBean prescription = chinesePrescriptionList.get(count);
                prescription.prescription = "";
                if (prescription.diseaseInfo == null || TextUtils.isEmpty(prescription.diseaseInfo.getSymptomAndSupplement())
                        || TextUtils.isEmpty(prescription.diseaseInfo.diseasesType)
                        || TextUtils.isEmpty(prescription.diseaseInfo.diseasesTypeName)
                        || CollectionUtils.isEmpty(prescription.diagnosis)
                        || TextUtils.isEmpty(prescription.diseaseInfo.allergyHistory)
                        || TextUtils.isEmpty(prescription.diseaseInfo.previousHistory)){
                    isMotailValid = false;
                    break;
                }else {
                    if (!CollectionUtils.isEmpty(prescription.decoctionPiecesList)){
                        for (ChinesePrescriptionBean.DecoctionPiecesListBean decoctionPiecesItem : prescription.decoctionPiecesList) {
                            boolean illegality = true;
                            // An empty quantity falls back to the float value, which always prints
                            // as a number. For example 0 becomes "0.0" and fails the positive
                            // check, while 3 becomes "3.0" and passes.
                            String value = decoctionPiecesItem.quantity;
                            if (TextUtils.isEmpty(value))
                                value = Float.toString(decoctionPiecesItem.value);
                            if (!TextUtils.isEmpty(value) ){
                                if(!TextUtils.equals("适量",value)){
                                    try {
                                        illegality =  Float.parseFloat(value) <= 0;
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                        illegality = false;
                                    }
                                }else {
                                    illegality = false;
                                }
                            }else {
                                illegality = true;
                            }

                            if (TextUtils.isEmpty(decoctionPiecesItem.unit) || illegality){
                                isDrugValid = false;
                                break;
                            }
                        }
                    }else {
                        hasEmptyPrescription = true;
                    }
                }
            }


        }

        //普通问诊处方验证
        if (isMotailValid && !CollectionUtils.isEmpty(chinesePrescriptionList)){
            // The second pass runs only when the first found no incomplete prescription and the
            // Chinese list is non-empty. It requires total and daily dosage, frequency, usage,
            // requirement and a positive total charge, but not the allergy or previous history
            // fields.
            for (int count = 0; count < chinesePrescriptionList.size(); count++){
                ChinesePrescriptionBean prescription = chinesePrescriptionList.get(count);
                prescription.prescription = "";//开处方之前的内容全部清空
                if (prescription.diseaseInfo == null || TextUtils.isEmpty(prescription.diseaseInfo.getSymptomAndSupplement())
                        || TextUtils.isEmpty(prescription.diseaseInfo.diseasesType)
                        || TextUtils.isEmpty(prescription.diseaseInfo.diseasesTypeName)
                        || CollectionUtils.isEmpty(prescription.diagnosis)
                        || TextUtils.isEmpty(prescription.totalDosage)
                        || TextUtils.isEmpty(prescription.dailyDosage)
                        || TextUtils.isEmpty(prescription.frequency)
                        || prescription.totalCharge <= 0
                        || TextUtils.isEmpty(prescription.usage)
                        || TextUtils.isEmpty(prescription.requirement)){
                    isMotailValid = false;
                    break;
                }else {
                    if (!CollectionUtils.isEmpty(prescription.decoctionPiecesList)){
                        for (ChinesePrescriptionBean.DecoctionPiecesListBean decoctionPiecesItem : prescription.decoctionPiecesList) {
                            // Here each decoction piece needs a positive numeric value and a unit;
                            // the quantity string is not consulted.
                            if (decoctionPiecesItem.value <= 0 || TextUtils.isEmpty(decoctionPiecesItem.unit)){
                                isDrugValid = false;
                                break;
                            }
                        }
                        hasDrugs = true;
                    }else{
                        // An empty Chinese prescription clears hasDrugs even if earlier
                        // prescriptions of either kind had drugs, so the outcome depends on list
                        // order. A drug-bearing Chinese prescription checked later sets the flag
                        // back to true.
                        hasDrugs = false;
                        hasEmptyPrescription = true;
                    }
                }
            }

        }

        //结果判断
        if (!isMotailValid)
            return 0;

        // Drug problems are reported only when some prescription has drugs, and 5 takes precedence
        // over 4.
        if (hasDrugs){
            if (oversize5Patent){
                return 5;
            }
            if (!isDrugValid)
                return 4;
            return 1;
        }

        if (hasEmptyPrescription)
            return 3;

        return 2;
    }

    //从InquiryDrugBean中解析药品，分别装载进中药处方和西药处方，结果通过回调返回
    //当返回值为1时，说明常规问诊处方超过上限，不能添加，2则反之
    public int addDrugList(long recordId ,List<InquiryDrugBean.DrugListUserBean> drugList,PrescriptionCallBack callBack){
        //首先，确认处方条件是否满足
        List<ChinesePrescriptionBean> chinesePrescriptionList = getChinesePrescriptionList(recordId);
        // Both lists come from the held form and are changed in place; if no form is held for the
        // record, they belong to a new model that is not put into the map.
        List<PatentPrescriptionBean> patentPrescriptionList = getPatentPrescriptionList(recordId);

        if (!CollectionUtils.isEmpty(drugList)){

            // Returns 1 when the Chinese list already holds five prescriptions and 2 when the
            // patent list does, checked in that order before looking at which kinds of drug are
            // being added. 0 means the drugs were attached or the drug list was empty. The test
            // uses equality, so it stops only a list holding exactly five.
            if (chinesePrescriptionList.size() == 5){
                return 1;
            }

            //没有处方或者没有超过限制，新建处方
            ChinesePrescriptionBean chinesePrescriptionBean = ChinesePrescriptionBean.create();
            List<ChinesePrescriptionBean.DecoctionPiecesListBean> decoctionPiecesList = chinesePrescriptionBean.getDecoctionPiecesList();

            if (patentPrescriptionList.size() == 5){
                return 2;
            }
            PatentPrescriptionBean patentPrescriptionBean = PatentPrescriptionBean.create();
            List<PatentPrescriptionBean.PatentDrugListBean> patentDrugList = patentPrescriptionBean.getPatentDrugList();

            boolean addDaily = false,addPatent = false;
            // Drugs of type 1 go into the new Chinese prescription as decoction pieces; every
            // other item, including a null one, goes into the new patent prescription.
            for (InquiryDrugBean.DrugListUserBean item : drugList){
                if (item != null && item.drugType == 1){
                    //中药
                    ChinesePrescriptionBean.DecoctionPiecesListBean decoctionPiecesListBean = ChinesePrescriptionBean.DecoctionPiecesListBean.create(item);
                    decoctionPiecesList.add(decoctionPiecesListBean);
                    addDaily = true;
                }else {
                    PatentPrescriptionBean.PatentDrugListBean patentDrugListBean = PatentPrescriptionBean.PatentDrugListBean.create(item);
                    patentDrugList.add(patentDrugListBean);
                    addPatent = true;
                }
            }

            // Each new prescription is attached only if it received at least one drug, so one call
            // adds at most one prescription of each kind.
            if (addDaily){
                //添加了中药，才创建中药处方
                chinesePrescriptionList.add(chinesePrescriptionBean);
            }
            if (addPatent){
                //添加了西药，才创建西药处方
                patentPrescriptionList.add(patentPrescriptionBean);
            }

            // The callback gets both new prescriptions even when one was not attached; the two
            // flags tell which ones were.
            if (callBack != null)
                callBack.onPresCallBack(addDaily,addPatent,chinesePrescriptionBean,patentPrescriptionBean);


        }
        return 0;
    }

    //查询单个model
    public DoctorInquiryModel get(long recordId){

        // Returns null when neither memory nor storage holds a form for the record.
        list = getList();

        return list.get(String.valueOf(recordId));
    }



    /**
     * Adds the prescription unless one with the same prescriptionNo is already in the record's
     * list. Two null numbers count as equal, so a second prescription without a number is not
     * added.
     */
    public void addChinesePrescription(long recordId,ChinesePrescriptionBean chinesePrescriptionBean){
        List<ChinesePrescriptionBean> chinesePrescriptionList = getChinesePrescriptionList(recordId);
        if (chinesePrescriptionList.size() == 0){
            chinesePrescriptionList.add(chinesePrescriptionBean);
        }else {
            boolean found = false;
            for (ChinesePrescriptionBean item : chinesePrescriptionList){
                if (TextUtils.equals(item.prescriptionNo, chinesePrescriptionBean.prescriptionNo)){
                    found = true;
                    break;
                }
            }
            if (!found){
                chinesePrescriptionList.add(chinesePrescriptionBean);
            }
        }
    }

    /**
     * Uses the same duplicate rule as addChinesePrescription, applied to the patent list.
     */
    public void addPatentPrescription(long recordId,PatentPrescriptionBean patentPrescriptionBean){
        List<PatentPrescriptionBean> patentPrescriptionList = getPatentPrescriptionList(recordId);

        if (patentPrescriptionList.size() == 0){
            patentPrescriptionList.add(patentPrescriptionBean);
        }else {
            boolean found = false;
            for (PatentPrescriptionBean item : patentPrescriptionList){
                if (TextUtils.equals(item.prescriptionNo, patentPrescriptionBean.prescriptionNo)){
                    found = true;
                    break;
                }
            }
            if (!found){
                patentPrescriptionList.add(patentPrescriptionBean);
            }
        }
    }

    /**
     * Never returns null; a missing list is created on the held form, so later additions through
     * it stay with that form in memory.
     */
    public List<ChinesePrescriptionBean> getChinesePrescriptionList(long recordId){
        DoctorInquiryModel model = get(recordId);
        if (model == null)
            model = new DoctorInquiryModel();

        if (model.chinesePrescriptionList != null){
            return model.chinesePrescriptionList;
        }else {
            return model.chinesePrescriptionList = new ArrayList<>();
        }

    }

    public List<PatentPrescriptionBean> getPatentPrescriptionList(long recordId){
        DoctorInquiryModel model = get(recordId);
        if (model == null)
            model = new DoctorInquiryModel();

        if (model.patentPrescriptionList != null){
            return model.patentPrescriptionList;
        }else {
            return model.patentPrescriptionList = new ArrayList<>();
        }

    }

    /**
     * Drops the whole Chinese list. updateModel then copies the null list back onto the same held
     * form, and nothing is written to storage.
     */
    public void delChinesePrescriptionList(long recordId){
        DoctorInquiryModel model = get(recordId);
        if (model != null){
            model.chinesePrescriptionList = null;
            updateModel(recordId,model);
        }
    }

    public void delPatentPrescriptionList(long recordId){
        DoctorInquiryModel model = get(recordId);
        if (model != null){
            model.patentPrescriptionList = null;
            updateModel(recordId,model);
        }
    }

    /** Forgets the form of a record, in memory and in storage. */
    public void del(long recordId){
        // Goes through getList so a removal made right after start-up works on the stored forms,
        // then writes the map straight back.
        getList().remove(String.valueOf(recordId));
        cache();
    }

    //缓存
    public void cache(){
        // Writes the whole map under one key. Only del and clear call this themselves, so other
        // changes reach storage only when a caller invokes it.
        KvStore.getInstance(BaseApp.getContext()).putObject("inquiry_form_key",list);
    }

    public void clear(){
        // Hands cache a null map. The next getList then reloads whatever storage holds under the
        // key, or starts a fresh map if that is nothing.
        list = null;
        cache();
    }

    public HashMap<String,DoctorInquiryModel> getList(){
        if (list == null || list.size() == 0){
            // The TypeToken keeps the generic map type, so stored data is read back as
            // DoctorInquiryModel values. An empty map counts as missing, so a map emptied by del
            // is refilled from storage on the next read.
            Type listType = new TypeToken<HashMap<String,DoctorInquiryModel>>(){}.getType();
            list = KvStore.getInstance(BaseApp.getContext()).getObjectOfType("inquiry_form_key",listType);
        }
        if (list == null){
            list = new HashMap<>();
        }

        return list;
    }

    public void updateModel(long recordId,DoctorInquiryModel model){
        if (list == null){
            list = new HashMap<>();
        }

        // get may load the stored map first. For a form that is already held, only the two
        // prescription lists and the confirmation and add-alert flags are taken from the passed
        // model; its other fields stay as they were.
        DoctorInquiryModel oldModel = get(recordId);
        if (oldModel == null){
            list.put(String.valueOf(recordId),model);
        }else {
            //PJ问诊
            oldModel.patentPrescriptionList = model.patentPrescriptionList;
            if (oldModel.patentPrescriptionList != null){
                for (PatentPrescriptionBean prescription : oldModel.patentPrescriptionList){
                    DiseaseInfoBean diseaseInfo = prescription.diseaseInfo;
                    // Each prescription is expected to carry diseaseInfo. A non-empty remark there
                    // is copied up to the prescription together with its showDefaultRemark flag,
                    // while an empty one leaves the prescription's own remark untouched.
                    String remark = diseaseInfo.remark;
                    if (!TextUtils.isEmpty(remark) && remark.length() > 0){
                        prescription.showDefaultRemark = diseaseInfo.showDefaultRemark;
                        prescription.remark = diseaseInfo.remark;
                    }
                }
            }

            //普通问诊
            oldModel.chinesePrescriptionList = model.chinesePrescriptionList;
            if (oldModel.chinesePrescriptionList != null){
                for (ChinesePrescriptionBean prescription : oldModel.chinesePrescriptionList){
                    DiseaseInfoBean diseaseInfo = prescription.diseaseInfo;
                    String remark = diseaseInfo.remark;
                    if (!TextUtils.isEmpty(remark) && remark.length() > 0){
                        prescription.showDefaultRemark = diseaseInfo.showDefaultRemark;
                        prescription.remark = diseaseInfo.remark;
                    }
                }
            }
            oldModel.isConfirmedPrescription = model.isConfirmedPrescription;
            oldModel.showAddAlert = model.showAddAlert;
        }
    }


    /**
     * The number is 8, then the current time in milliseconds, then a zero-padded random tail from
     * 0 to 9998. For a time of 123 ms and a tail of 42 it is 81230042, so two calls in the same
     * millisecond match only if their tails match.
     */
    public static String genPrescriptionNo(){
        Random random = new Random();
        int tail = random.nextInt(9999);
        return "8" + System.currentTimeMillis() + String.format("%04d",tail);
    }

    //map分组（5个）
    public Map groupList(List decoctionPiecesList){
        // Splits the list into chunks of at most five under the keys keyName0, keyName1 and so on.
        // For 12 items, shang runs 12, 7, 2, giving the index ranges 0 to 5, 5 to 10 and 10 to 12.
        // The chunks are subList views backed by the passed list, and an empty list gives an empty
        // map.
        int remainder = 5;//每组个数
        int fromIndex = 0;
        int toIndex = 5;
        int shang = decoctionPiecesList.size();
        Map map = new HashMap();
        int count = 0;
        while (fromIndex < decoctionPiecesList.size()){
            if(shang>remainder){
                toIndex = fromIndex + remainder;
            }else {
                toIndex = fromIndex + shang;
            }
            List list = decoctionPiecesList.subList(fromIndex,toIndex);
            //分组数据
            map.put("keyName"+count,list);
            count++;
            fromIndex = toIndex;//起始位置
            shang = shang - remainder;//剩余的数量
        }

        return map;
    }

    /**
     * Called at most once per addDrugList call, only when the call had drugs and was not stopped
     * by a full list, after the new prescriptions were attached.
     */
    public interface PrescriptionCallBack{
        void onPresCallBack(boolean addDaily,boolean addPatent,ChinesePrescriptionBean chinesePrescriptionBean,PatentPrescriptionBean patentPrescriptionBean);
    }
}
