/*
 * Holds string constants whose values equal their own field names, so other code can use these
 * codes without literal strings.
 */
package melratro.vison.com.ceshi.mode;

public class LGFactory {

    public static final String XMM900HM="XMM900HM";
    public static final String XMM901HM="XMM901HM";
    public static final String LSLGCY01="LSLGCY01";
    public static final String FLYLGCW0="FLYLGCW0";
    public static final String MDDHM01X="MDDHM01X";
    public static final String TXJLGPW0="TXJLGPW0";
    public static final String HNWLGC20="HNWLGC20";
}
