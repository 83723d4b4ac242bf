package melratro.vison.com.ceshi.mode;

public enum ProtocolEnum {

    Vison, LanGuang, FeiSha, BiTe,LI_HUANG;

    /**
     * One number a protocol, so value(toInt()) gives the protocol back.
     */
    public int toInt() {
        int p = 1;
        if (this == LanGuang)
            p = 2;
        if (this == FeiSha)
            p = 3;
        if (this == BiTe)
            p = 4;
        if (this == LI_HUANG)
            p = 5;
        return p;
    }

    /**
     * Anything other than 2, 3, 4 or 5 gives Vison.
     */
    public static ProtocolEnum value(int p) {
        ProtocolEnum protocolEnum = Vison;
            if(p == 2)
                protocolEnum = LanGuang;
        if (p == 3)
            protocolEnum = FeiSha;

        if (p == 4)
            protocolEnum = BiTe;
        if (p == 5)
            protocolEnum = LI_HUANG;


        return protocolEnum;
    }
}
