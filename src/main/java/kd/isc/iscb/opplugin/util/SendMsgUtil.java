/*
 * These helpers build and send a notification text. getStrContainData fills {key} placeholders in
 * a template from a DynamicObject's fields and caps the result at 2000 characters. getUrlInfo
 * builds a link to the isc_data_copy_execution form for a given pk. sendShortMesagge sends the
 * text as an SMS to phone numbers taken from a person list. The methods share no state apart from
 * the logger.
 */
package kd.isc.iscb.opplugin.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.message.api.IMessageService;
import kd.bos.message.api.ShortMessageInfo;
import kd.bos.service.ServiceFactory;
import kd.bos.url.UrlService;
import kd.bos.util.StringUtils;

public class SendMsgUtil {

    private static Log  log = LogFactory.getLog(SendMsgUtil.class);
    private static final String ISC_DATA_COPY_EXECUTION = "isc_data_copy_execution";

    public static String getStrContainData(DynamicObject log, String str, String start, String end, boolean isSpecial) {
        String result = "";
        if(isSpecial) {
            // Escaping makes a delimiter such as { match literally; with isSpecial, "{" and "}"
            // give the regex \{(.*?)\}.
            start = "\\"+ start;
            end = "\\"+end;
        }
        final String regex = start+"(.*?)"+end;
        final Pattern pattern = Pattern.compile(regex);
        final Matcher matcher = pattern.matcher(str);
        String key = "", value = "";
        // The lazy group takes the shortest text between delimiters. The matcher runs over the
        // original template while str is rewritten. For example, "Hi {name}" with name "Tom"
        // becomes "Hi Tom", and a missing field becomes a single space.
        while (matcher.find()) {
            key = matcher.group(1);
            // A key that contains the start or end text is skipped and left in place.
            if(key.contains(start) || key.contains(end)) {
                continue;
            }
            value = log.getString(key) == null ? " ":log.getString(key);
            // quoteReplacement stops $ or \ in a field value from being read as a group reference.
            str = str.replaceAll("\\{" + key + "\\}" , Matcher.quoteReplacement(value));
        }
        result = str.trim();
        if(result.length() > 2000) {
            // Texts longer than 2000 characters are cut to their first 2000 characters.
            result = result.substring(0,2000);
        }
        return result;
    }

    public static String getUrlInfo(String pkId) {
        StringBuilder url =  new StringBuilder();
        String domain = UrlService.getDomainContextUrl();
        // The pk appears twice, once in the query part and once in the fragment after #.
        url.append(domain).append("formId=isc_data_copy_execution&formId=isc_data_copy_execution&pkId=").
                append(pkId).append("#/dform?formId=").append(ISC_DATA_COPY_EXECUTION ).append("&pkId=").append(pkId);
        return url.toString();
    }

    public static void sendShortMesagge(String personInfo, String content) {
        // Empty person info sends nothing.
        if(StringUtils.isEmpty(personInfo)) return;
        try {
            ShortMessageInfo shortMessageInfo = new ShortMessageInfo();
            shortMessageInfo.setMessage(content);
            List<String> phones = new ArrayList<>();
            // Entries are separated by ";" and each gives its second comma-separated field, so
            // "x,111;y,222" yields [111, 222].
            String[] persons = personInfo.split(";");
            //  获取电话号码
            Arrays.asList(persons).forEach(person -> {
                phones.add(person.split(",")[1]);
            });
            shortMessageInfo.setPhone(phones);
            log.info(String.format("短信服务：发送消息:message:%s,phones:%s", content, phones));

            IMessageService imessageService = ServiceFactory.getService(IMessageService.class);
            imessageService.sendShortMessage(shortMessageInfo);
            log.info(String.format("[%s-%s]发送短信消息成功", RequestContext.get().getTraceId(), shortMessageInfo.getMessage()));
        } catch (Throwable e) {
            log.warn("短信服务发送短信失败:" + e.getMessage());
        }
    }

}
