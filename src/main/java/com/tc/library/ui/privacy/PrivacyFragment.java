/*
 * Builds a long privacy-policy text as styled, spannable text and shows it in one TextView
 * inflated from a layout. onCreateView appends plain runs straight to the shared builder and sends
 * runs that need emphasis through bold, which records a bold span over exactly what it appends.
 * The finished builder is handed to the TextView once. The inflated view and the builder stay in
 * instance fields, so a later onCreateView on the same fragment instance returns the cached view
 * without rebuilding. The app name is read from the AppManager singleton at several points, so the
 * text carries whatever name that returns at first build.
 */
package com.tc.library.ui.privacy;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tc.library.AppManager;
import com.tc.library.R;

/**
 * Fragment whose whole state lives in instance fields that the first onCreateView fills and that
 * are reused on later calls to that method on the same instance.
 */
public class PrivacyFragment extends Fragment {

    /**
     * Text view inside the cached layout. It is assigned in the same block as view, so it is
     * non-null whenever view is.
     */
    private TextView tvPrivacy;
    private static final String tag = "PrivacyFragment";
    /**
     * Doubles as the "already built" flag. It is null until the first onCreateView and nothing in
     * this class sets it back to null, so the inflate-and-build block runs at most once per
     * fragment instance.
     */
    private View view = null;
    /**
     * Accumulates the policy text and its bold spans. bold reads its length, so it must be created
     * before the first bold call, which onCreateView does before any appends.
     */
    private SpannableStringBuilder builder;
    public static final int ANIMATION_DURATION = 800;

    /**
     * Appends the text to the policy and marks it bold.
     */
    private void bold(String content) {
        // The start offset is taken before appending so that the span covers only the new
        // characters. For example, if the builder holds 10 chars and content is 3 chars long,
        // start is 10, end is 13 and the span covers [10, 13).
        int start = builder.length();
        builder.append(content);
        int end = builder.length();
        // The exclusive-exclusive flags stop the span from growing when text is later inserted at
        // its edges. The next plain append at the end therefore stays regular weight instead of
        // inheriting the bold.
        builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * On the first call this builds the whole policy and returns the new view. On every later call
     * it returns the same view object untouched.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The policy text is built only once and the view is reused afterwards.
        if (view == null) {
            // attachToRoot is false because the fragment host adds the returned view to container
            // itself. The container is still passed so the layout params from the XML are resolved
            // against it.
            view = inflater.inflate(R.layout.view_privacy, container, false);
            // The view is looked up now, but its text is only set after the whole builder is
            // filled.
            tvPrivacy = view.findViewById(R.id.tv_privacy);
            // A fresh builder is created only inside this first-build block, so spans from any
            // earlier text can never leak in.
            builder = new SpannableStringBuilder();
            // The app name goes first so the heading reads as that name followed by the policy
            // title.
            builder.append(AppManager.getInstance().getAppName())
                    .append("隐私政策\n")
                    .append("更新日期：2021年06月30日\n")
                    .append("生效日期：2021年06月30 日\n\n")
            .append("示例集团（“示例集团”、“我们”或“我们的”）非常注重保护用户（“您”）的个人信息及隐私，我们深知个人信息对您的重要性，并将按照法律法规要求和业界成熟的安全标准，采取相应的安全保护措施来保护您的个人信息。\n\n" +
                        "我们希望通过本隐私政策向您清晰地介绍在使用我们的产品\\服务时，我们如何处理您的个人信息，以及我们保护这些信息的方式。\n");
                    // Each bold call measures offsets from the builder's current length. Keeping
                    // plain appends and bold calls in reading order is what lands each span on the
                    // intended run. Reordering the calls moves the spans along with their text.
                    bold("【特别提示】请您在使用我们提供的各项产品\\服务前，仔细阅读并充分理解本《隐私政策》（重点内容我们已将字体加粗请您特别关注）并作出相应选择。\n\n" +
                        "一旦您使用或继续使用我们的产品/服务时，即意味着您同意我们按照本隐私政策处理您的相关信息。\n");
            builder.append("\n本隐私政策仅适用于我们所收集的您的个人信息，并不适用于任何第三方对您的个人信息的收集，以及任何第三方提供的服务或第三方的信息使用规则，我们对任何第三方收集、储存和使用的您个人信息的行为在法律允许的范围内亦不承担任何责任。\n\n");
            bold("如对本政策内容有任何疑问、意见或建议，您可通过本政策文末的联系方式与我们联系。\n\n");
            bold("一 、我们如何收集和使用的您的个人信息\n");
                    // The app name is spliced into sentences here and below, so its length shifts
                    // every later offset. bold computes its offsets at run time, which is why no
                    // span position is hard-coded.
                    builder.append("个人信息是指以电子或者其他方式记录的能够单独或者与其他信息结合识别特定自然人身份或者反映特定自然人活动情况的各种信息。\n\n")
                            .append("我们将通过").append(getAppName()).append("为您提供下述业务功能，在您使用相关功能的过程中，我们会处理下列提供功能所必需的信息，以便履行我们的服务义务。若您不提供相关信息，会影响到您使用本应用的相关功能。");
                    bold("\n\n1. 注册、登录示例集团账号\n");
                    builder.append("当您注册、登录示例集团产品及相关服务时，你可以使用第三方账号注册、登录").append(getAppName()).append("，但需要授权我们获取你在第三方平台的信息（头像、昵称以及你授权的其他公开信息）,用于生成与该第三方账号绑定的").append(getAppName()).append("账号，使你可以直接注册、登录并使用").append(getAppName()).append("和相关服务。部分情况下，我们需要重新验证并绑定你的手机号码，以确认该第三方账号的真实性和关联性。\n\n")
                            .append("如果你忘记了你的").append(getAppName()).append("的登录方式，可以使用找回密码\\联系客服功能。为保障你账号的安全，我们可能需要你填写相关信息以进行验证，必要时可能通过真实身份信息验证方式验证你的身份。\n\n");
                    bold("2. 产品的正常运行\n");
                            builder.append("当您使用示例集团的相关服务时，为了保障软件与服务的正常运行，我们会收集您的");
                    // Only the list of collected device data is emphasised. It sits between the
                    // plain runs appended just before and after it, so the sentence reads
                    // continuously with a bold middle.
                    bold("硬件型号、操作系统版本号、国际移动设备识别码（IMEI）、网络设备硬件地址（MAC）、IP 地址、软件版本号、读写外置存储信息、网络接入方式及类型、操作日志信息（服务故障信息）");
                    builder.append(",这类信息是为提供服务必须收集的基础信息。\n");
            builder.append("\n为实现设备连接功能，我们需要读取您的");
                    bold("WIFI状态、WIFI参数、WIFI列表、Wi-Fi MAC地址、蓝牙MAC地址，");
                    builder.append("该信息仅在端侧使用，且不会在磁盘中存储,不会上传至示例集团的服务器。\n");
                    builder.append("\n为实现数据迁移功能，我们需要读取您的");
                    bold("联系人信息、文档、图片、音频、视频、已安装应用列表、系统设置");
                    builder.append("。这些数据我们仅在端侧处理，将旧设备数据迁移至新设备，");
                    bold("不会上传至示例集团的服务器。\n\n");
                    builder.append("我们使用友盟+进行统计分析和应用性能监控，在您同意隐私协议后，友盟SDK将收集");
                    bold("（IMEI/MAC/Android ID/IDFA/OAID/OpenUDID/GUID/SIM卡IMSI/ICCID）、位置信息、网络信息");
                    builder.append("，详情请参阅本页【第三方SDK列表】中有关友盟+SDK的描述。\n\n");
                    // A single bold call covers both the section heading and the first permission
                    // title, so they form one continuous span.
                    bold("详细的设备权限调用说明如下：\n\n1.读取SD卡中的内容（读取存储空间媒体/文件权限）\n");
                    // The permission names are appended purely as display text. Nothing here
                    // requests or checks any permission.
                    builder.append("android.permission.READ_EXTERNAL_STORAGE\n功能说明：提供读取手机储存空间内数据的功能。\n用于：读取您旧手机的媒体//文件，以实现传送到新手机的功能\n\n");
                    bold("2.访问网络\n");
                    builder.append("android.permission.INTERNET\n功能说明：允许应用程序访问网络\n用于：App客户端与服务端网络通信，验证您的账号信息\n\n");
                    bold("3.写入/删除SD卡中的内容（写入/删除/存储空间/照片权限）\n");
                    builder.append("android.permission.WRITE_EXTERNAL_STORAGE\n功能说明：提供写入外部储存功能\n用于：将旧手机的资料存储到新手机\n\n");
                    bold("4.允许应用程序读取用户的联系人数据的权限\n");
                    builder.append("android.permission.READ_CONTACTS\n功能说明：读取联系人数据\n用于：将旧手机的联系人传输到新手机\n\n");
                    bold("5.允许应用程序写入用户的联系人数据的权限\n");
                    builder.append("android.permission.WRITE_CONTACTS\n功能说明：写入联系人数据\n用于：将旧手机的联系人恢复到新手机\n\n");
                    bold("6.允许应用程序连接蓝牙设备\n");
                    builder.append("android.permission.BLUETOOTH\n功能说明：允许蓝牙建立连接\n用于：新旧手机通过蓝牙进行连接\n\n");
                    bold("7.蓝牙扫描和配对\n");
                    builder.append("android.permission. BLUETOOTH_ADMIN\n功能说明：扫描和发现其它蓝牙设备，并请求连接\n用于：新旧手机扫描附近蓝牙设备建立连接\n\n");
                    bold("8.查看Wi-Fi状态\n");
                    builder.append("android.permission.ACCESS_WIFI_STATE\n功能说明：允许应用程序查看Wi-Fi状态\n用于：查看wifi 连接状态\n\n");
                    bold("9.读取手机状态和身份（电话权限、设备权限）\n");
                    builder.append("android.permission.READ_PHONE_STATE\n功能说明：提供读取手机设备标识信息，请您放心该权限无法监听、获取您的任何通话内容与信息\n用于：获取用户设备的IMEI，通过IMEI对用户进行唯一标识，以便提供统计分析服务。\n\n");
                    bold("10.允许应用请求安装其他应用程序\n");
                    builder.append("android.permission.REQUEST_INSTALL_PACKAGES\n功能说明：允许应用请求安装其他应用程序\n用于：安装转移到新手机的应用\n\n");
                    bold("11.查看网络状态\n");
                    builder.append("android.permission.ACCESS_NETWORK_STATE\n功能说明：允许应用程序查看网络状态\n用于：检测联网方式，在网络异常状态下避免数据发送，节省流量和电量。\n\n");
                    bold("12. 允许应用程序查询粗略的地理位置\n");
                    builder.append("android.permission.ACCESS_COARSE_LOCATION\n功能说明：允许应用程序查询当前粗略的地理位置\n用于：华为Nearby SDK所需权限，用于新旧手机通过蓝牙建立连接。\n备注1：从android6.0开启，为了更好的保护用户的数据安全，所有需要访问硬件唯一标识符的地方都需要申请位置权限。若无该权限，新旧手机无法建立蓝牙连接。\n备注2：本公司不存储您的任何地理位置信。\n\n");
                    bold("13. 允许应用程序查询精确的地理位置\n");
                    builder.append("android.permission.ACCESS_FINE_LOCATION\n功能说明：华为Nearby SDK所需权限，允许应用程序查询当前粗略的地理位置\n用于：用于新旧手机通过蓝牙建立连接。\n备注1：从android6.0开启，为了更好的保护用户的数据安全，所有需要访问硬件唯一标识符的地方都需要申请位置权限。若无该权限，新旧手机无法建立蓝牙连接。\n备注2：本公司不存储您的任何地理位置信。\n\n");
                    bold("14. 允许应用程序在后台获取地理位置\n");
                    builder.append("android.permission. ACCESS_BACKGROUND_LOCATION\n功能说明：android SDK 29新增权限，需要运行时动态获取该权限，允许应用程序在后台获取地理位置。 \n用于：新旧手机传输数据时，若用户按home键把APP退出屏幕显示区，华为SDK为了检验手机蓝牙是否仍在链接，可能会调用该权限。\n重要提示：我们不会主动调用该权限，也不会保存用户的任何个人信息(包括位置信息)，华为Nearby SDK正常情况下也不会调用该权限。某些特殊情况下，华为Nearby SDK检验蓝牙链接时需要位置权限，对于已切换到后台的应用，可能用到此权限。\n\n");
                    bold("15.修改多媒体音量\n");
                    builder.append("android.permission. MODIFY_AUDIO_SETTINGS\n功能说明：允许应用程序调整手机音量大小\n用于：播放音频广告时，调整声音大小\n\n");
                    bold("16. 允许应用程序改变WIFI状态\n");
                    builder.append("android.permission. CHANGE_WIFI_STATE\n功能说明：改变WIFI的连接状态\n用于：华为Nearby SDK权限，新旧手机迁移数据时，若WIFI高速传输通道无法建立，则通过手机自建热点的方式，继续传输\n\n");
                    bold("17.允许应用程序改变网络状态\n");
                    builder.append("android.permission.CHANGE_NETWORK_STATE\n功能说明：允许应用程序改变网络连接状态\n用于：华为Nearby SDK权限，新旧手机迁移数据时，若WIFI高速传输通道无法建立，则通过手机自建热点的方式，继续传输\n\n");
                    bold("18.允许应用程序扫描附近其他的蓝牙设备\n");
                    builder.append("android.permission.BLUETOOTH_SCAN\n功能说明：Android 12新增权限，用于使用蓝牙扫描附近其他的蓝牙设备\n用于：新旧手机扫描附近蓝牙设备建立连接\n\n");
                    bold("19.当前的设备被其他的蓝牙设备所发现\n");
                    builder.append("android.permission.BLUETOOTH_ADVERTISE\n功能说明：Android 12新增权限，用于允许当前的设备被其他的蓝牙设备所发现\n用于：新旧手机扫描附近蓝牙设备建立连接\n\n");
                    bold("20.用于连接之前已经配对过的蓝牙设备\n");
                    builder.append("android.permission.BLUETOOTH_CONNECT\n功能说明：Android 12新增权限，用于连接之前已经配对过的蓝牙设备\n用于：新旧手机扫描附近蓝牙设备建立连接\n\n");
                    bold("21.用于查询APP已安装列表\n");
                    builder.append("android.permission.QUERY_ALL_PACKAGES\n功能说明：获取安装的应用列表\n用于：把旧手机的APP迁移到新手机。\n\n");
                    bold("22.允许应用程序访问作用域存储中的外部存储\n");
                    builder.append("android.permission.MANAGE_EXTERNAL_STORAGE\n功能说明：Android 11新增权限，允许应用程序访问作用域存储中的外部存储\n用于：获取旧手机中的图片、视频、文档。\n\n");
                    bold("您可以随时访问系统【设置】来管理本应用的权限。\n\n");
                    bold("3. 优化产品、服务及用户使用安全\n");
                    builder.append("为帮助我们更好的了解您的使用情况，解决您在产品中出现的问题。我们可能");
                    bold("记录网络日志信息，以及使用软件及相关服务的频率、崩溃数据、总体安装、使用情况、性能数据信息。\n\n");
                    bold("4. 开展内部数据分析和研究，第三方SDK统计服务，改善我们的产品或服务\n");
                builder.append("我们收集数据是根据您与我们的互动和您所做出的选择，包括您的隐私设置以及您使用的产品和功能。我们收集的数据可能包括");
                bold("SDK/API/JS代码版本、浏览器、互联网服务提供商、IP地址、平台、时间戳、应用标识符、应用程序版本、应用分发渠道、独立设备标识符、安卓广告主标识符、网卡（MAC）地址、国际移动设备识别码（IMEI）、设备型号、终端制造厂商、终端设备操作系统版本、会话启动/停止时间、语言所在地、时区和网络状态、读写外置存储信息、CPU和电池使用情况。\n");
                builder.append("为保障软件相关功能的实现与应用安全稳定的运行，我们可能会接入由第三方提供的软件开发包（SDK）实现相关目的。\n我们会对合作方获取信息的软件工具开发包（SDK）进行严格的安全监测，以保护数据安全。\n我们对接入的相关第三方SDK在目录中列明。\n");
                bold("请注意，第三方SDK可能因为其版本升级、策略调整原因导致数据处理类型存在一定变化，请以其公示的官方说明为准。\n\n");
                    builder.append("我们对接入的相关第三方 SDK 在目录中列明如下：\n");
                // Each entry in the third-party list alternates bold labels and plain values in
                // separate calls, so only the labels are emphasised. Text passed to bold must
                // include its own newlines, because bold adds none.
                bold("第三方SDK列表：\n友盟+SDK\n使用目的：");
                builder.append("进行APP运营统计与分析、应用性能监控。\n");
                bold("收集个人信息类型：");
                builder.append("设备信息（IMEI/MAC/Android ID/IDFA/OAID/OpenUDID/GUID/SIM卡IMSI/ICCID）、位置信息、网络信息，用于唯一标识设备，以便提供设备应用性能监控服务，排查应用性能崩溃原因。\n");
                bold("运营方：");
                builder.append("友盟同欣（北京）科技有限公司\n");
                bold("隐私权政策链接：");
                builder.append("https://www.umeng.com/page/policy\n\n");
                bold("微信Open SDK：\n使用目的：");
                builder.append("用户分享、登陆、支付\n");
                bold("收集个人信息类型：");
                builder.append("\n为实现让用户使用分享/收藏到微信功能，分享图片内容到微信朋友圈或微信收藏，我们会收集并向微信APP传输用户在第三方应用中主动选择的");
                bold("图片或内容");
                builder.append("，但是我们不会将前述信息用于关联和追踪用户；\n为实现让用户使用微信头像、昵称登录第三方应用，");
                bold("在确认用户授权后，我们将向第三方应用提供用户主动选择的微信头像、昵称信息");
                builder.append("；\n为实现让用户在第三方应用中使用微信支付功能，我们会收集用户发起支付时第三方应用生成的");
                // This bold run ends with the next field's label, so that label is bold and the
                // value appended right after it is plain. The same label/value pattern as the
                // other entries results.
                bold("微信支付订单标识并向微信APP传输，并在用户进行支付操作后向第三方应用传输本次支付是否成功的状态信息。\n运营方：");
                builder.append("深圳市腾讯计算机系统有限公司\n");
                bold("隐私政策链接：");
                builder.append("https://support.weixin.qq.com/cgi-bin/mmsupportacctnodeweb-bin/pages/RYiYJkLOrQwu0nb8#__section1\n\n");
                bold("华为Nearby Service SDK：\n使用目的：");
                builder.append("SDK通过收集的设备信息和网络信息建立设备间通信通道用于数据的近距离传输，并通过收集应用信息完成应用使用状态的分析。\n");
                bold("收集个人信息类型：");
                builder.append("网络信息（蓝牙MAC地址、Wi-Fi MAC地址、Wi-Fi参数，网络状态），位置信息（蓝牙信息）\n");
                bold("运营方：");
                builder.append("华为技术有限公司\n");
                bold("隐私政策链接：");
                builder.append("https://developer.huawei.com/consumer/cn/doc/system-Guides/sdk-data-security-0000001050040630\n");
                bold("备注:");
                builder.append("当您在非华为设备上使用华为Nearby Service SDK时，可能会关联启动HMS Core应用，由HMS Core应用提供蓝牙或WLAN数据连接通道，并进行应用身份鉴权，保证服务调用的安全性。\n\n");
                bold("爱加密安全加固框架：\n使用目的：");
                builder.append("一种用于Android应用程序的安全加固解决方案。提供了一系列的保护机制，旨在增强应用程序的安全性，防止反编译、破解和篡改风险。\n");
                bold("收集个人信息类型：");
                builder.append("不涉及。\n");
                bold("SDK 提供方：");
                builder.append("北京智游网安科技有限公司。\n");
                bold("联系方式：");
                builder.append("4000-618-110。\n");
                bold("隐私政策链接:");
                builder.append("https://www.ijiami.cn/privacypolicy/privacypolicy.html\n\n");
                bold("支付宝SDK：\n");
                // Here the usage and data-type labels are part of one plain append chain. Unlike
                // the earlier entries, these labels come out in regular weight; only the bold call
                // that follows emphasises part of this entry.
                builder.append("使用目的：用户支付\n")
                        .append("收集个人信息类型：\n")
                        .append("为了保障您的账户和资金安全以及支付服务的安全稳定运行，同时为了履行反洗钱、反恐怖融资、反电信网络诈骗等法定义务，我们需要收集和使用您的下列个人信息：");
                bold("可变更设备唯一标识、基本设备信息、软件安装列表 以及 网络信息");
                builder.append("。为实现网络链路的选择和优化，以提升用户体验，我们需要收集和使用网络信息")
                        .append("\n运营方：").append("支付宝（中国）网络技术有限公司\n")
                        .append("第三方官网或者隐私政策链接：").append("https://opendocs.alipay.com/common/02kiq3?highlight_field=%E6%94%AF%E4%BB%98%E5%AE%9D\n\n");
                bold("5. 为您提供安全保障\n");
                builder.append("为提高您使用我们提供的服务的安全性，更准确地预防钓鱼网站欺诈和木马病毒，我们可能会使用或整合您的个人信息以及我们的关联方、合作伙伴取得您授权或者依法共享的信息，根据您的使用习惯和常用软件信息来综合判断您的账号及交易风险，包括验证身份，预防、发现、调查可能存在的欺诈、网络病毒、网络攻击安全风险以及违反我们或关联方协议、政策或规则行为，以保护您、其他用户、我们或关联方的合法权益，并记录一些我们认为有风险的链接(“URL”)。\n\n");
                bold("6. 其他用途\n");
                builder.append("我们将信息用于本政策未载明的其他用途，或者将基于特定目的收集而来的信息用于其他目的时，会单独征求您的授权同意。\n\n");
                bold("7. 请您知悉，以下情形中，我们收集、使用个人信息无需征得您的授权同意\n");
                        // append on SpannableStringBuilder returns the builder, which allows this
                        // chain of bullet lines. The "•" characters are ordinary text, not list
                        // formatting.
                        builder.append("另外，根据相关法律法规及国家标准，以下情形中，我们可能会收集、使用您的相关个人信息无需征求您的授权同意：\n")
                                .append("• 与国家安全、国防安全国家利益直接相关的；与公共安全、公共卫生、公共知情重大公共利益直接相关的；\n")
                                .append("• 与犯罪侦查、起诉、审判和判决执行直接相关的；\n")
                                .append("• 出于维护您或其他个人的生命、财产、声誉重大合法权益但又很难得到本人同意的；\n")
                                .append("• 所收集的个人信息是您自行向社会公众公开的；\n")
                                .append("• 从合法公开披露的信息中收集个人信息的，如合法的新闻报道、政府信息公开渠道；\n")
                                .append("• 根据您要求签订和履行合同所必需的；\n")
                                .append("• 用于维护所提供的产品或服务的安全稳定运行所必需的产品或服务的故障；\n")
                                .append("• 为开展合法的新闻报道所必需的；\n")
                                .append("• 出于公共利益开展统计或学术研究所必要，且其对外提供学术研究或描述的结果时，对结果中所包含的个人信息进行去标识化处理的；\n")
                                .append("• 法律法规规定的其他情形。\n\n");
                // One bold call holds the section heading and its first subsection title, joined
                // by a newline.
                bold("二 、我们如何共享、转让、公开披露您的个人信息\n1. 共享个人信息\n");
                builder.append("我们不会将您的个人信息转让给任何公司、组织和个人，但以下情况除外：\n")
                        .append("• 在获取明确同意的情况下转让：获得您的明确同意后，我们会向其他方转让您的个人信息；\n")
                        .append("• 在涉及合并、收购或破产清算时，如涉及到个人信息转让，我们会在要求新的持有您个人信息的公司、组织继续受此隐私政策的约束，否则我们将要求该公司、组织重新向您征求授权同意。\n")
                        .append("• 基于法定情形下：根据法律法规的规定、诉讼争议解决需要，或行政、司法有权机关依法提出的要求。\n\n");
                bold("2. 转让个人信息\n");
                builder.append("我们不会将您的个人信息转让给任何公司、组织和个人，但以下情况除外：\n")
                        .append("• 在获取明确同意的情况下转让：获得您的明确同意后，我们会向其他方转让您的个人信息。\n")
                        .append("• 在涉及合并、收购或破产清算时，如涉及到个人信息转让，我们会在要求新的持有您个人信息的公司、组织继续受此隐私政策的约束，否则我们将要求该公司、组织重新向您征求授权同意。\n\n");
                bold("3. 公开披露个人信息\n");
                builder.append("我们仅会在以下情况下，且采取符合业界标准的安全防护措施的前提下，才可能公开披露您的个人信息：\n")
                        .append("• 根据您的需求，在您明确同意的披露方式下披露您所指定的个人信息；\n")
                        .append("• 根据法律、法规的要求、强制性的行政执法或司法要求所必须提供您个人信息的情况下，我们可能会依据所要求的个人信息类型和披露方式公开披露您的个人信息。在符合法律法规的前提下，当我们收到上述披露信息的请求时，我们会要求必须出具与之相应的法律文件，如传票或调查函。\n\n");
                // Two consecutive bold calls create two adjacent, separate spans. On screen they
                // read as one bold block covering both headings.
                bold("三 、个人信息安全保护\n");
                bold("1. 共享个人信息\n");
                builder.append("•我们努力为用户的信息安全提供保障，以防止信息的泄露、丢失、不当使用、未经授权访问和披露。我们使用多方位的安全保护措施，以确保用户的个人信息保护处于合理的安全水平，包括技术保护手段、管理制度控制、安全体系保障诸多方面。同时，我们采用业界领先的技术保护措施。我们使用的技术手段包括但不限于防火墙、加密（SSL）、去标识化或匿名化处理、访问控制措施。此外，我们还会不断加强安装在您设备端的软件的安全能力，我们会在您的设备本地完成部分信息加密工作，以巩固安全传输；我们会了解您设备安装的应用信息和运行的进程信息，以预防病毒、木马恶意程序。\n")
                        .append("• 在不幸发生个人信息安全事件后，我们会立即成立专项应急小组，启动应急预案，防止安全事件扩大，并按照法律法规的要求及时向您告知:安全事件的基本情况和可能的影响、我们已采取或将要采取的处置措施、您可自主防范和降低风险的建议、对您的补救措施。我们将及时将事件相关情况以邮件、信函、电话方式告知您，难以逐一告知个人信息主体时，我们会采取合理、有效的方式发布公告。同时，我们还将按照监管部门要求，主动上报个人信息安全事件的处置情况。\n\n");
                bold("四 、未成年人的个人信息保护\n");
                builder.append("我们非常重视对未成年人个人信息的保护。我们的网站和服务主要面向未成年人。如您为未成年人的，建议您请您的父母或监护人仔细阅读本隐私权政策，并在征得您的父母或监护人同意的前提下使用我们的服务或向我们提供信息。\n")
                        .append("• 对于经父母或监护人同意使用我们的产品或服务而收集未成年人个人信息的情况，我们只会在法律法规允许、父母或监护人明确同意或者保护未成年人所必要的情况下使用、共享、转让或披露此信息。\n")
                        .append("• 如果我们发现自己在未事先获得可证实的父母或法定监护人同意的情况下收集了未成年人的个人信息，则会设法尽快删除相关数据。\n\n");
                bold("五 、你的权利\n");
                builder.append("我们非常重视你对个人信息的管理，并尽全力保护你对于你个人信息的查询、访问、修改、删除、撤回同意授权、注销账号、投诉举报以及设置隐私功能权利，以使你有能力保障你的隐私和安全。\n\n");
                bold("• 访问、删除、更正你的个人信息\n");
                builder.append("你可以查询、访问和更改你的头像、用户名、性别、生日基本信息，你可以在示例集团产品的账号中心中进行查询、访问和更改。\n\n")
                        .append("• 改变你授权同意范围或撤销授权\n")
                        .append("• 改变或撤回敏感信息权限\n")
                        .append("你可以在示例集团产品中删除信息、更改隐私设置以及在设备本身操作系统中关闭地理位置、通讯录、摄像头、麦克风权限改变同意范围或撤回你的授权\n\n");
                bold("• 注销你的账号\n");
                builder.append("你可以在示例集团产品中[账号注销]按钮申请注销账号。在你注销账号前，我们将验证你的个人身份、安全状态、设备信息。你知悉并理解，注销账号的行为是不可逆的行为，当你注销账号后，我们将删除有关你的相关信息或进行匿名化处理，但法律法规另有规定的除外\n");
                bold("• 投诉举报\n");
                builder.append("你可按照我们公示的制度进行投诉或举报。如果你认为你的个人信息权利可能受到侵害，或者发现侵害个人信息权利的线索，认为我们收集你的个人信息违反法律规定或者双方约定，你可以通过点击个人中心的联系客服，通过客服与我们联系。我们核查后会5个工作日及时反馈你的投诉与举报。\n");
                bold("• 访问隐私政策\n");
                builder.append("你可以在注册页面，或者在登录页面、个人中心页面查看本隐私政策的全部内容\n");
                bold("六 、通知和修订\n");
                builder.append("为给您提供更好的服务，我们的业务将不时变化，本隐私政策也将随之调整。\n")
                .append("未经您明确同意，我们不会削减您依据本隐私政策所应享有的权利。我们会通过在我们网站、移动端上发出更新版本或以其他方式提醒您相关内容的更新，也请您访问我们以便及时了解最新的隐私政策。\n")
                .append("在前述情况下，若您继续使用我们的服务，即表示同意接受修订后的本政策并受之约束。\n");
                bold("七 、我们如何存储个人信息\n");
                bold("7.1存储地点\n");
                builder.append("•我们依照法律法规的规定，将在境内运营过程中收集和产生的你的个人信息存储于中华人民共和国境内(示例市)。目前，我们不会将上述 信息传输至境外。\n");
                bold("7.2 存储期限\n");
                // The app name is inserted again mid-sentence. This is one more reason the span
                // offsets must be computed at run time, not fixed in advance.
                builder.append("•我们仅在为提供").append(getAppName())
                        .append("及服务之目的所必需的期间(1年)内保留你的个人信息：你使用的相关信息，在你未撤回、删除或未注 销帐号期间，我们会保留相关信息。超出必要期限后，我们将对你的个人信息进行删除或匿名化处理，但法律法规另有规定的除外。\n");
                bold("八、APP运营的基本情况\n");
                // The paragraph opens with the app name itself, so the whole sentence depends on
                // the singleton's value at build time.
                builder.append(getAppName())
                        .append("由示例集团进行开发运营，公司注册地址为示例省示例市示例路1号 ；个人信息保护相关负责人为张三；联系方式：邮箱（privacy@company.example）电话：13000000000\n");
                bold("九 、如何联系我们\n");
                builder.append("为如果您对于我们的个人信息处理行为存在任何投诉举报需求，您可以通过邮箱（privacy@company.example)\\客服系统与我们联系并作充分描述，我们将在验证您身份的5个工作日内答复您的请求并尽力解决。\n")
                        .append("公司名称：示例集团\n")
                        .append("公司注册地址：\n")
                        .append("示例省示例市示例路1号\n")
                        .append("•\n");

            // The text is set only once every append and span is in place, so the view never shows
            // a partial policy. The builder stays referenced by the field afterwards.
            tvPrivacy.setText(builder);
        }
        // When the view was already built, this returns it without touching the text. A different
        // app name reported by the singleton afterwards will not show until a new fragment
        // instance builds its own view.
        return view;
    }

    /**
     * Thin accessor that queries the singleton on each call instead of caching the name. A single
     * build calls it several times.
     */
    private String getAppName() {
        return AppManager.getInstance().getAppName();
    }

    /**
     * Only delegates to the superclass. The cached view, text view and builder stay in their
     * fields after detachment, so a later onCreateView on this instance reuses them.
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

}
