package melratro.vison.com.ceshi.mode;

public enum ProtocolEnum {

    Vison, LanGuang, FeiSha, BiTe,LI_HUANG;

    /**
     * Vison and LI_HUANG both give 1, so value(toInt()) turns LI_HUANG into Vison.
     */
    public int toInt() {
        int p = 1;
        if (this == LanGuang)
            p = 2;
        if (this == FeiSha)
            p = 3;
        if (this == BiTe)
            p = 4;
        return p;
    }

    /**
     * Anything other than 2, 3 or 4 gives Vison.
     */
    public static ProtocolEnum value(int p) {
        ProtocolEnum protocolEnum = Vison;
            if(p == 2)
                protocolEnum = LanGuang;
        if (p == 3)
            protocolEnum = FeiSha;

        if (p == 4)
            protocolEnum = BiTe;


        return protocolEnum;
    }
}
