// Stand-in for TUIKit: base of TUIKit fragments.
package com.tencent.qcloud.tim.uikit.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
