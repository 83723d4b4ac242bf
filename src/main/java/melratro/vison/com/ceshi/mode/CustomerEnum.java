/*
 * Pairs each constant with a display label and an int id, with a lookup from an id back to its
 * constant.
 */
package melratro.vison.com.ceshi.mode;

public enum CustomerEnum {

    BI_SHENG_HE("客户A",0),
    JIA_QI("客户B",1),
    BAO_HONG("客户C",2),
    KAI_ZHENG("客户D",3),
    ANGBAO("客户E",6),
    XINGHAIHONG("客户F",7),
    HONGDA("客户G",8),
    XINLi("客户H",9),
    HUI_YIN("客户I",32),
    DU_WEI("客户J",33),
    HUA_JUN("客户K",34),
    XIAO_MIN("客户L",51);

    private String name;
    private int id;

    CustomerEnum(String name, int id) {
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
     * Linear scan over values() in which the first match in declaration order wins; an unknown id
     * such as 4 returns null.
     */
    public static CustomerEnum valueOf(int id){
        for(CustomerEnum ce : CustomerEnum.values()){
            if(id == ce.getId()){
                return ce;
            }
        }
        return null;
    }
}
