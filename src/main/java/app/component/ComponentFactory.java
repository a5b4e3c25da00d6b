/*
 * Maps the type string of a layout ComponentNode to a concrete BaseVHComponent and constructs it.
 * createComponent compares the string against a fixed set of literals in order and builds the
 * first match from the given Context, node and parent ViewGroup, keeping no state between calls. A
 * type outside the set, or a missing type, ends in an IllegalArgumentException rather than a null
 * return, so callers receive either a component or an exception.
 */
package app.component;

import android.content.Context;
import android.view.ViewGroup;

import com.torrenix.component.base.BaseVHComponent;
import com.torrenix.component.businessComponent.ConversationItemComponent;
import com.torrenix.component.businessComponent.MyAdmissionsComponent;
import com.torrenix.component.commonComponent.banner.BannerComponent;
import com.torrenix.component.commonComponent.businessButton.BusinessButtonComponent;
import com.torrenix.component.commonComponent.button.ButtonComponent;
import com.torrenix.component.commonComponent.buttonGroup.ButtonGroupComponent;
import com.torrenix.component.commonComponent.dialog.DialogComponent;
import com.torrenix.component.commonComponent.grid.GridComponentV2;
import com.torrenix.component.commonComponent.tableView.TableViewComponent;
import com.torrenix.doctor2.module.work.ui.consultation.componet.CertificateVisitComponent;
import com.torrenix.doctor2.module.work.ui.consultation.componet.ConsultationCardComponent;
import com.torrenix.doctor2.module.work.ui.consultation.componet.CountDownComponent;
import com.torrenix.doctor2.module.work.ui.consultation.componet.InquiryInfoCardComponent;
import com.torrenix.doctor2.module.work.ui.consultation.componet.InquirySwitchCardComponent;
import com.torrenix.doctor2.module.work.ui.consultation.componet.PatientInfoCardComponent;
import com.torrenix.doctor2.module.work.ui.consultation.componet.PrescriptionNumberComponent;
import com.torrenix.doctor2.module.work.ui.consultation.componet.ServerMedicineCardComponent;

import layout.ComponentNode;

/**
 * Package-private and without fields, so each call to its single static entry point is independent
 * of every other.
 */
class ComponentFactory {

    /**
     * Each call builds a new component. Matching uses String.equals, so it is exact and
     * case-sensitive: "buttonGroups" matches, but "buttongroups" falls through to the unknown-type
     * error.
     */
    public static BaseVHComponent createComponent(Context context, ViewGroup viewGroup, ComponentNode componentNode)
    {
        BaseVHComponent baseVHComponent;
        // Checked first so a missing type fails with its own message. Without it, every equals
        // call would return false for null and the node would reach the final branch, reporting
        // "Unknown componentType = null" instead.
        if (null == componentNode.getComponentType()) {
            throw new IllegalArgumentException("componentType is null!");
        } else if ("certificateVisit".equals(componentNode.getComponentType())) {
            baseVHComponent = new CertificateVisitComponent(context, componentNode, viewGroup);
        } else if ("prescriptionNumber".equals(componentNode.getComponentType())) {
            baseVHComponent = new PrescriptionNumberComponent(context, componentNode, viewGroup);
        } else if ("countDown".equals(componentNode.getComponentType())) {
            baseVHComponent = new CountDownComponent(context, componentNode, viewGroup);
        } else if ("patientInfo".equals(componentNode.getComponentType())) {
            baseVHComponent = new PatientInfoCardComponent(context, componentNode, viewGroup);
        } else if ("switch_info".equals(componentNode.getComponentType())) {
            baseVHComponent = new InquirySwitchCardComponent(context, componentNode, viewGroup);
        } else if ("inquiryInfo".equals(componentNode.getComponentType())) {
            baseVHComponent = new InquiryInfoCardComponent(context, componentNode, viewGroup);
        } else if ("server_medicine".equals(componentNode.getComponentType())) {
            baseVHComponent = new ServerMedicineCardComponent(context, componentNode, viewGroup);
        } else if ("inquiryCard".equals(componentNode.getComponentType())) {
            baseVHComponent = new ConsultationCardComponent(context, componentNode, viewGroup);
        } else if ("tableView".equals(componentNode.getComponentType())) {
            baseVHComponent = new TableViewComponent(context, componentNode, viewGroup);
        } else if ("buttonGroups".equals(componentNode.getComponentType())) {
            baseVHComponent = new ButtonGroupComponent(context, componentNode, viewGroup);
        } else if ("businessButton".equals(componentNode.getComponentType())) {
            baseVHComponent = new BusinessButtonComponent(context, componentNode, viewGroup);
        } else if ("dialog".equals(componentNode.getComponentType())) {
            // Dialog and button components are built from the context and node alone; the parent
            // ViewGroup passed in is not handed to them.
            baseVHComponent = new DialogComponent(context, componentNode);
        } else if ("button".equals(componentNode.getComponentType())) {
            baseVHComponent = new ButtonComponent(context, componentNode);
        } else if ("gj-hy-swiper".equals(componentNode.getComponentType())) {
            baseVHComponent = new BannerComponent(context, componentNode, viewGroup);
        } else if ("girdTypeV2".equals(componentNode.getComponentType())) {
            baseVHComponent = new GridComponentV2(context, componentNode, viewGroup);
        } else if ("conversation_item".equals(componentNode.getComponentType())) {
            baseVHComponent = new ConversationItemComponent(context, componentNode, viewGroup);
        } else if ("MyAdmissions".equals(componentNode.getComponentType())) {
            baseVHComponent = new MyAdmissionsComponent(context, componentNode, viewGroup);
        } else {
            // Reached for any non-null type not listed above. The message carries the offending
            // value so that a layout using an unsupported type can be traced.
            throw new IllegalArgumentException("Unknown componentType = " + componentNode.getComponentType());
        }

        // Every branch above either assigns baseVHComponent or throws, so this never returns null.
        return baseVHComponent;
    }

}
