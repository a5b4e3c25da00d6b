/*
 * Builds a screen out of ComponentNode trees, where each node pairs a component type string with
 * style and data objects that JsonUtils turns into JSON strings. onCreate first configures one
 * prebuilt ComponentView and inflates a table view. It then builds a five-node PageInfo, which
 * ComponentFactory2 turns into a tree bound into a LinearLayoutCompat. About two seconds later
 * bindTableView walks the table's child components and pushes data into each one by its runtime
 * type. A click on the first ComponentView creates a dialog component through the same factory.
 */
package com.torrenix.component

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.ViewTreeLifecycleOwner
import app.banner.BannerModelItem
import app.button.ButtonModel
import app.component.ComponentFactory2
import data.ComponentData
import title.TitleData
import utils.JsonUtils
import com.torrenix.component.businessComponent.title.TitleComponent
import com.torrenix.component.commonComponent.banner.style.GJBannerStyleModel
import com.torrenix.component.commonComponent.businessButton.style.BusinessButtonCustomStyle
import com.torrenix.component.commonComponent.button.ButtonComponent
import com.torrenix.component.commonComponent.button.style.ButtonCustomStyle
import com.torrenix.component.commonComponent.buttonGroup.ButtonGroupComponent
import com.torrenix.component.commonComponent.buttonGroup.style.ButtonGroupCustomStyle
import com.torrenix.component.commonComponent.dialog.DialogComponent
import com.torrenix.component.commonComponent.dialog.data.DialogDataModel
import com.torrenix.component.commonComponent.dialog.style.DialogCustomStyle
import com.torrenix.component.commonComponent.grid.style.GridCustomStyleV2
import com.torrenix.component.commonComponent.tableView.style.TableViewCustomStyle
import com.torrenix.component.view.ComponentView
import com.torrenix.doctor.R
import layout.ComponentNode
import layout.PageInfo
import tree.RecyclerTreeNode

class ComponentActivity : AppCompatActivity() {
    /**
     * Root of the tree built from pageData in onCreate; it stays null when ComponentFactory2
     * returns no page component.
     */
    private var rootNode: RecyclerTreeNode? = null


    /**
     * Builds a new dialog component on every click. If the factory returns null, or anything that
     * is not a DialogComponent, the safe cast yields null and no style or data is applied.
     */
    private fun onDialogClick(view: View) {
        val dialogComponentNode = ComponentNode("dialog")
        (ComponentFactory2.createComponent(
            this@ComponentActivity,
            dialogComponentNode
        ) as? DialogComponent)?.also {
            // Style is applied before data, the same order used for componentView in onCreate.
            it.applyStyle(DialogCustomStyle(false, true, false, 20))
            // The five strings are passed by position, so their order must follow the
            // DialogDataModel constructor.
            it.applyData(DialogDataModel("弹窗标题","uiusjdadasdadadadad请输入验证码请输入验证码请输入验证码请输入验证码","请输入验证码", "测试左", "测试右"))
        }
    }

    /**
     * Does nothing when the tableview has no component yet or the component has no children. Each
     * child is matched against three runtime types, and a child that matches none of them is left
     * untouched.
     */
    private fun bindTableView() {
        findViewById<ComponentView>(R.id.tableview).component
            ?.children?.forEach {
                if (it is ButtonComponent) {
                    // Inside also, it is the new ButtonModel, which shadows the child component
                    // from the outer forEach.
                    it.applyData(ButtonModel().also {
                        it.text = "w13123131"
                    })
                }
                if (it is TitleComponent) {
                    it.applyData(TitleData("测试"))
                }

                // The adapter's children are replaced wholesale by two businessButton nodes before
                // the group style is applied.
                if (it is ButtonGroupComponent) {
                    it.getAdapter2().children = arrayListOf(
                        ComponentNode(
                            "businessButton",
                            componentData = JsonUtils.toJson(
                                ComponentData().also {
                                    it.text = "测试1"
                                }
                            ),
                            style = JsonUtils.toJson(
                                BusinessButtonCustomStyle().also {
                                    // Only the first button sets bttonRole; the second keeps the
                                    // BusinessButtonCustomStyle default.
                                    it.bttonRole = 1
                                    it.bttonWeightType = 1
                                    // The componentWeight values 1f here and 2f on the next node
                                    // add up to the weightSum of 3f applied just after.
                                    it.componentWeight = 1f
                                }
                            )
                        ),
                        ComponentNode(
                            "businessButton",
                            componentData = JsonUtils.toJson(
                                ComponentData().also {
                                    it.text = "测试2"
                                }
                            ),
                            style = JsonUtils.toJson(
                                BusinessButtonCustomStyle().also {
                                    it.bttonWeightType = 1
                                    it.componentWeight = 2f
                                }
                            )
                        )
                    )
                    it.applyStyle(ButtonGroupCustomStyle().also {
                        it.weightSum = 3f
                    })
                }

            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_component)
        // Registers the activity as the LifecycleOwner of the window's view tree, so code that
        // looks one up from any view in this window finds it. It is set before any component below
        // is styled, inflated or bound.
        ViewTreeLifecycleOwner.set(window.decorView, this)
        val componentView = findViewById<ComponentView>(R.id.componentView)

        // The function reference converts to a View.OnClickListener, so each click on
        // componentView runs onDialogClick.
        componentView.setOnClickListener(::onDialogClick)


        // Style reaches the view as a JSON string, not an object. The constructor supplies the
        // size, image size and text color, and the also block adds border and corner settings.
        componentView.setCustomStyle(JsonUtils.toJson(
            ButtonCustomStyle(
                componentW = 300f,
                componentH = 150f,
                componentImgW = 300f,
                componentImgH = 150f,
                textColor = "#000000"
            ).also {
                it.borderColor = "#FF00FF"
                it.bordorWidth = 10f
                it.cornerRadius = 20f
            }
        ))
        // Data follows the style and is serialized the same way, carrying a badge count, text and
        // icon image.
        componentView.setCustomData(JsonUtils.toJson(
            ButtonModel().also {
                it.badgeCount = 100
                it.text = "w13123131"
                it.iconImg =
                    "https://static.example/common/msg.png"
            }
        ))

        // The table is described as a tableView node with two button children and no data;
        // bindTableView fills its children two seconds later.
        val tableview = findViewById<ComponentView>(R.id.tableview)
        tableview.inflate(ComponentNode(
            componentType = "tableView",
            children = arrayListOf(
                ComponentNode(componentType = "button"),
                ComponentNode(componentType = "button"),
            ),
            style = JsonUtils.toJson(
                TableViewCustomStyle().also {
                    it.lineHidden = true
                    it.itemMarginH = 20f
                    it.tableHeaderViewType = 1
                    it.tableFooterViewType = 1
                }
            )
        ))


        // Five top-level nodes in list order: a button, a girdTypeV2 grid, a gj-hy-swiper banner,
        // a standalone businessButton, and a buttonGroups node that holds two businessButtons.
        val pageData = PageInfo(
            arrayListOf(
                ComponentNode(
                    componentType = "button",
                    style = JsonUtils.toJson(
                        ButtonCustomStyle(
                            componentW = 300f,
                            componentH = 150f,
                            componentImgW = 300f,
                            componentImgH = 150f,
                            textColor = "#000000"
                        ).also {
                            it.borderColor = "#FF00FF"
                            it.bordorWidth = 10f
                            it.cornerRadius = 20f
                        }
                    ),
                    componentData = JsonUtils.toJson(
                        ButtonModel().also {
                            it.badgeCount = 100
                            it.text = "q12345678"
                        }
                    )
                ),
                ComponentNode(
                    componentType = "girdTypeV2",
                    style = JsonUtils.toJson(
                        GridCustomStyleV2().also {
                            // The grid gets one item node, a button with size settings but no
                            // data, plus a componentData list with two ButtonModel entries.
                            it.lineCount = 2
                            it.lineHeight = 400f
                        }
                    ),
                    item = ComponentNode(
                        componentType = "button",
                        style = JsonUtils.toJson(
                            ButtonCustomStyle(
                                componentW = 300f,
                                componentH = 150f,
                                componentImgW = 300f,
                                componentImgH = 150f,
                                textColor = "#000000"
                            )
                        )
                    ),
                    componentData = JsonUtils.toJson(
                        listOf(
                            JsonUtils.toJson(
                                ButtonModel().also {
                                    it.badgeCount = 100
                                    it.text = "w13123131"
                                    it.iconImg =
                                        "https://static.example/common/msg.png"
                                }
                            ), JsonUtils.toJson(
                                ButtonModel().also {
                                    it.badgeCount = 100
                                    it.text = "w13123131"
                                    it.iconImg =
                                        "https://static.example/common/msg.png"
                                }
                            )
                        )
                    )
                ),
                ComponentNode(
                    componentType = "gj-hy-swiper",
                    style = JsonUtils.toJson(
                        GJBannerStyleModel().also {
                            it.showPageControl = true
                            // Banner sizes are strings here, unlike the float sizes in
                            // ButtonCustomStyle.
                            it.componentW = "280"
                            it.componentH = "100"
                        }
                    ),
                    componentData = JsonUtils.toJson(
                        arrayListOf(
                            BannerModelItem().also {
                                it.bId = "1"
                                it.link = "https://www.baidu.com/"
                                it.path =
                                    "https://static.example/common/msg.png"
                            },
                            BannerModelItem().also {
                                // The second banner item sets no link, only an id and an image
                                // path.
                                it.bId = "2"
                                it.path =
                                    "https://static.example/common/msg.png"
                            }
                        )
                    )
                ),
                ComponentNode(
                    "businessButton",
                    componentData = JsonUtils.toJson(
                        ComponentData().also {
                            it.text = "w13123131"
                        }
                    ),
                    style = JsonUtils.toJson(
                        BusinessButtonCustomStyle().also {
                            it.bttonRole = 1
                            // This standalone button uses bttonWeightType 0 and no
                            // componentWeight, while the grouped buttons use type 1 with weights.
                            it.bttonWeightType = 0

                        }
                    )
                ),
                ComponentNode(
                    "buttonGroups",
                    children = arrayListOf(
                        ComponentNode(
                            "businessButton",
                            componentData = JsonUtils.toJson(
                                ComponentData().also {
                                    it.text = "拒诊"
                                }
                            ),
                            style = JsonUtils.toJson(
                                BusinessButtonCustomStyle().also {
                                    it.bttonRole = 1
                                    it.bttonWeightType = 1
                                    it.componentWeight = 1f
                                    it.marginTop = 8f
                                    it.marginLeft = 16f
                                    it.marginBottom = 24f
                                }
                            )
                        ),
                        ComponentNode(
                            "businessButton",
                            componentData = JsonUtils.toJson(
                                ComponentData().also {
                                    it.text = "去接诊"
                                }
                            ),
                            style = JsonUtils.toJson(
                                BusinessButtonCustomStyle().also {
                                    it.bttonWeightType = 1
                                    it.componentWeight = 2f
                                    it.marginTop = 8f
                                    it.marginLeft = 16f
                                    it.marginRight = 16f
                                    it.marginBottom = 24f
                                }
                            )
                        )
                    ),
                    style = JsonUtils.toJson(
                        ButtonGroupCustomStyle().also {
                            it.weightSum = 3f
                        }
                    )
                )
            ),
            pageType = "page"
        )
        // The result is nullable; when it is null nothing is bound and rootNode stays null.
        val componentRootView = ComponentFactory2.createPageComponent(
            this@ComponentActivity, pageData
        )
        rootNode = componentRootView
        componentRootView?.also {
            // Binds the tree into the parent_cl container, passing the same pageData it was
            // created from.
            it.bindView(
                findViewById<LinearLayoutCompat>(R.id.parent_cl),
                pageData
            )
        }
        // Posts bindTableView once, about 2000 ms later, to the main thread through the tableview.
        // It acts on whatever children the table component holds at that moment.
        tableview.postDelayed(Runnable {
            bindTableView()
        }, 2000)

    }

}
