/*
 * A console program that fills a TreeMap with six keys, prints it, truncates it to its first five
 * keys with splitMap, and prints both the returned map and the original. date2mills parses an
 * English date string in the pattern shown, read as GMT, into epoch milliseconds as a string, or
 * returns "" if parsing fails.
 */
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public class test {

    public static void main(String[] args) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("c", "dggfd");
        map.put("d", "fff");
        map.put("sd", "ddd");
        map.put("f", "sss");
        map.put("w", "eee");
        map.put("s", "www");
        System.out.println(map);
        Map s=splitMap(map,5);
        System.out.println(s);
        System.out.println(map);
    }

    /**
     * 将 GMT 格式的日期字符串转换为毫秒数，解析失败时返回空字符串
     *
     * @param time String
     * @return String
     */
    public static String date2mills(String time) {
        String result = "";
        try {
            DateFormat format = new SimpleDateFormat(
                    "EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            result = format.parse(time.trim()).getTime() + "";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Removes in place every key after the first value keys in iteration order and returns the
     * same map, so the caller's map shrinks too. With keys c, d, f, s, sd, w and value 5, only w
     * goes, since the TreeMap sorts "s" before "sd" before "w". A null map, or one with at most
     * value entries, comes back unchanged.
     */
    private static Map splitMap(Map<String, String> map, int value) {
        if(map ==null){
            return map;
        }else{
            if(map.size() <=value){
                return map;
            }else{

                Iterator<String> iterator = map.keySet().iterator();
                for(int i = 0;i<value;i++){
                    if(iterator.hasNext()){
                        iterator.next();
                    }
                }
                while (iterator.hasNext()){
                    iterator.next();
                    iterator.remove();
                }
            }

            return map;
        }

    }
}
