/*
 * Shows the app's user license agreement as formatted, scrollable text inside a fragment.
 * onCreateView inflates the layout once, builds the agreement by joining fixed text with the
 * current app name from the AppManager singleton, converts that HTML into styled text and puts it
 * in a TextView. The inflated view is kept in a field, so the text is built only on the first call
 * for each fragment instance.
 */
package com.tc.library.ui.privacy;

import android.os.Bundle;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;

import com.tc.library.AppManager;
import com.tc.library.R;

public class LicenseFragment extends Fragment {
    private static final String TAG = LicenseFragment.class.getSimpleName();
    /**
     * Holds the inflated layout for the life of this fragment instance, so it stays null only
     * until the first onCreateView call.
     */
    private View view = null;
    public static final int ANIMATION_DURATION = 800;


    /**
     * Reads the name from the AppManager singleton on every call instead of storing it, so each
     * part of the agreement gets the name as it is at inflation time. Because the view is cached,
     * a later change of name does not reach an already built view.
     */
    private String getAppName() {
        return AppManager.getInstance().getAppName();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached and reused on later calls
        if (view == null) {
            Log.d(TAG, "AppFragment onCreateView function");
            // Inflates with attachToRoot set to false because the fragment manager adds the
            // returned view to the container itself. Attaching it here as well would give it a
            // parent twice.
            view = inflater.inflate(R.layout.view_license, container, false);
            TextView tvAgreement = view.findViewById(R.id.tv_agreement);

            // Builds the whole agreement as one HTML string, inserting the app name wherever the
            // text refers to the product. The <br> tags are what produce visible line breaks once
            // the string is parsed. The separator flag only changes spacing around <div> blocks,
            // and this text contains none.
            Spanned spanned = HtmlCompat.fromHtml(
                    "\t\t\t\t请" + getAppName() + "用户仔细阅读以下用户许可授权协议，如果您不同意本协议，就不能使用" + getAppName() + "。 " +
                            "青石数码集团（以下简称青石集团）将本软件程序的最终使用许可权授予您。但您必须向青石集团作出以下保证：<br>" +
                            "\t\t\t\t本《用户许可协议》(以下简称《 协议》)是您(个人或单一机构团体)与上述 " + getAppName() + " 软件(以下称\"软件\"或\"软件产品\")版权所有人青石集团之间的法律协议。 " +
                            "在您使用本软件产品之前，请务必阅读此《协议》， 任何与《协议》有关的软件、电子文档等都应是按本协议的条款而授予您的，同时本《协议》亦适用于任何有关本软件产品的后期发行和升级。 " +
                            "您一旦安装、使用本软件产品，即表示您同意接受本《协议》各项条款的约束。本软件产品受著作权法及国际著作权条约和其它知识产权法及条约的保护。 " +
                            "本软件产品只许可使用，而不出售，不得用于商业目的的活动之中。<br>" +
                            "\t\t\t\t一、软件产品保护条款<br>" +
                            "\t\t\t\t\t1. 许可与限制：<br>" +
                            "授权：青石集团授权" + getAppName() + "用户进行" + getAppName() + "产品的安装和使用：您可安装无限制数量的本软件产品来使用<br>" +
                            "限制：用户须知，除本协议明确授权的许可和权利外，青石集团未授予用户任何其它许可和权利。比如对许可软件进行分发、复制、反向工程、反编译或反汇编。 " +
                            "任何组织或个人未经青石数码集团授权而利用" + getAppName() + "软件以任何方式为公众服务并同时满足其自身特定目的而分发、复制和传播本软件产品， " +
                            "均被视为侵权，青石集团有权用法律手段进行追究。<br>" +
                            "\t\t\t\t\t2. 终止： 如您未遵守本《协议》的各项条件，本《协议》自行终止。 " +
                            "个别授权： 如有任何组织或个人利用本软件以任何方式为公众服务并同时满足其自身特定目的而分发、复制和传播本软件产品，均须得到版权人授权同意后方可进行，否则视为侵权。<br>" +
                            "\t\t\t\t\t3. 知识产权 商业标识： 本《协议》不授予您由版权人青石数码集团所拥有的商标、商号或其他体现本方商业表征的商业标识（“商业标识”）的任何权利。 " +
                            "" + getAppName() + "软件产品(包括但不限于本软件产品中所含的任何图象、声音、动画、文字和程序)及本软件产品的任何附加产品的一切所有权和知识产权，均由版权人青石数码集团拥有。 " +
                            "本《协议》不授予您使用这些内容的权利。<br>" +
                            "\t\t\t\t\t4. 有限保证 无保证： 使用本软件产品涉及到Internet服务，可能会受到各个环节不稳定因素的影响，因此服务存在不可抗力、计算机病毒、黑客攻击、系统不稳定、 " +
                            "用户所在位置、用户关机、及其他任何技术、互联网络、通信线路原因等造成的服务中断或不能满足用户要求的风险。 " +
                            "用户须承担以上风险，青石数码集团不承诺对因此导致用户不能搜索和下载文件、发送和接收信息等各项" + getAppName() + "提供的服务承担任何的责任， " +
                            "使用本软件产品由用户自己承担风险，在适用法律允许的最大范围内，青石数码集团在任何情况下不就因使用或者不能使用本软件产品所发生的特殊的、意外的非直接或者间接的损失承担赔偿责任， " +
                            "即使已实现被告知此事件发生的可能性。 造成损失无责任： 在使用本软件产品存在有来自任何他人的包括威胁性、亵渎性、令人反感的、侵害个人隐私权、版权、或者非法的内容或者行为， " +
                            "或对他人权利的侵犯（包括知识产权）的匿名或者署名的信息的风险。用户须承担以上风险，青石数码集团对" + getAppName() + "服务不作任何类型的担保和承诺，不论是明确的或者隐含的， " +
                            "包括所有有关信息的真实性、适用性、适于某一特定用途、所有权和非侵权的默示担保和条件，对因此导致任何因用户不正当或非法使用服务产生的直接、间接、偶然、特殊、及后续的损害，不承担任何的责任。<br>" +
                            "\t\t\t\t二、用户使用须知 特别提醒用户，使用互联网必须遵守国家有关的政策和法律，如刑法、国家安全法、保密法、计算机信息系统安全保护条例，保护国家利益；保护国家安全。 " +
                            "对于违法或者不当使用互联网络而引起的一切责任，由用户负全部责任。<br>" +
                            "\t\t\t\t\t1. 用户应规范合法地使用" + getAppName() + "系列软件，不得使用" + getAppName() + "发送或者传播敏感信息或者违反国家法律制度的信息；用户不得使用" + getAppName() + "发送或者传播虚假、骚扰性、侮辱性、恐吓性、 " +
                            "伤害性、挑衅性、庸俗性、淫秽色情性信息；用户不得在未经青石集团允许下进行买卖行为，拍卖行为，支付金钱及其他的类似行为；用户不得在未经青石集团允许下使用" + getAppName() + "软件或软件的内容进行任何商业行为。<br>" +
                            "\t\t\t\t\t2. 用户使用" + getAppName() + "软件时可能会被" + getAppName() + "读取一些信息（比如基于网络的粗略位置、GPS位置、网络通信、手机状态、wifi状态等），这是由于" + getAppName() + "产品本身已拥有中文、英语、 " +
                            "日语、法语、阿拉伯语、俄语等多国语言，以便于" + getAppName() + "有针对性的开发个性化产品；iOS与android手机设备多样化，我们需要进行多种兼容性测试以保证" + getAppName() + "用户能正常使用软件； " +
                            "由于移动互联行业的特殊性，" + getAppName() + "产品需要配合硬件的升级进行产品本身或者产品自身品质的升级，因此可能需要读取wifi来告知用户是否有升级产品出现， 如没有启动wifi则不提示.这样可以避免用户在不知情的情况下更新产品,造成不必要的流量损耗等等诸如此列的原因。" +
                            getAppName() + "承诺所读取到的任何信息，只被使用于" + getAppName() + "软件的开发， 而不会透入给第三方（其它个人或公司），除非得到您的许可或法律或政府的强制规定。<br>" +
                            "\t\t\t\t\t3. " + getAppName() + "和大多数因特网软件一样，易受到各种安全问题的困挠，比如下载安装的其他软件或者文件中含有各种病毒，威胁到个人计算机上信息和数据的安全，进而威胁" + getAppName() + "软件的使用等情况； " +
                            "因此用户应加强个人资料保护意识，以免对个人生活或正常使用" + getAppName() + "服务造成不必要的影响。<br>" +
                            "\t\t\t\t\t4. 青少年特别是13岁以下的儿童上网与使用" + getAppName() + "系列软件应该在其家长或监护人指导下，正确学习使用" + getAppName() + "软件，我们鼓励未满 13 岁儿童的家长和监护人定期检查和监控他们 使用电子邮件及参加其它在线活动的情况。<br>" +
                            "\t\t\t\t\t5. 用户不应散布对" + getAppName() + "公司不利言论和诋毁" + getAppName() + "形象的行为，情节恶劣者，" + getAppName() + "有权上诉，并付诸法律。<br>" +
                            "\t\t\t\t\t6. 用户不得利用" + getAppName() + "进行违反国家法律的活动，如有发现，青石集团会应公安部门的要求，全力协助调查工作。<br>" +
                            "\t\t\t\t三、特别提醒用户注意，青石数码集团对他人权利的侵犯（包括知识产权）不承担责任，且对任何第三方通过服务发送或在服务中包含的任何内容不承担责任。<br>" +
                            "\t\t\t\t四、法律适用 本协议条款应符合中华人民共和国法律法规的规定，用户和青石数码集团一致同意接受中华人民共和国法律的管辖。当本协议条款与中华人民共和国法律相抵触时， " +
                            "则这些条款将完全按法律规定重新解释或重新修订，而其它条款则依旧对青石数码集团及用户产生法律效力\n" +
                            "\t\t\t\t五、协议条款修改 青石数码集团有权在必要时对本协议内容进行追加、变更、中止、终止。且该修改以符合国家法律法规的规定，并不侵害用户的合法权益为必要前提。 " +
                            "青石数码集团协议条款一旦发生变动，将会在重要页面上提示修改内容。用户若不同意青石数码集团改动的内容，可以主动停止与" + getAppName() + "软件的下载与使用关系； " +
                            "若用户继续享用青石数码集团网络服务，则青石数码集团有权视为该用户已接受该协议条款的变动并原意受变动后协议条款的约束。<br>" +
                            "\t\t\t\t六、协议生效  用户选择使用" + getAppName() + "软件时，则本协议即时生效。<br>" +
                            "\t\t\t\t七、青石数码集团拥有对以上各项条款和内容的最终解释权。<br>" +
                            "青石数码集团<br>" +
                            "2020年2月<br>", HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV);
            // Sets the parsed Spanned rather than the raw string, so the markup shows as
            // formatting instead of literal tags.
            tvAgreement.setText(spanned);
            // Lets the TextView scroll its own text on touch, so a long agreement can be read
            // within the height the layout gives this view.
            tvAgreement.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        // Returns the cached view on every call, whether or not it was built during this call.
        return view;
    }


    /**
     * Only passes the detach event on to Fragment. The super call is still needed, because the
     * framework throws an exception if a fragment's lifecycle method skips it.
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

}
