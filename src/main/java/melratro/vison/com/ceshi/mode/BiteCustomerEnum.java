/*
 * Pairs each constant with a string label and an int id. valueOf(int) looks a constant up by id
 * and overloads the built-in valueOf(String).
 */
package melratro.vison.com.ceshi.mode;

public enum BiteCustomerEnum {

    HX("HX8915",24),
    XM01("XM01_YS",36),
    XM02("XM02_WS",51),
    SXS58_YS("SXS58_YS",52),//SXS58-YS
    HS6603("HS6603_WS",53),
    QZ_01("QZ01_YS",54),
    QZ_02("QZS10_YS",58),//QZS10_YS
    XYS109("XM02_WS",50),//XM02_WS
    HXF8("HXF8_FLOW_WS",56),//HXF8_FLOW_WS
    XM_02("XM02_FLOW_WS",70);


    private String name;
    private int id;

    BiteCustomerEnum(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose current id matches,
     * or null when none does.
     */
    public static BiteCustomerEnum valueOf(int id){
        for(BiteCustomerEnum bce : BiteCustomerEnum.values()){
            if(id == bce.getId()){
                return bce;
            }
        }
        return null;
    }
}
