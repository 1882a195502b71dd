/*
 * Maps the one-letter temperature unit codes to the two scale constants; obtain falls back to
 * Centigrade for an unknown or null code.
 */
package mobi.rennovik.weather.widget.samsung.utils;

public enum DegreeType {
    Centigrade("C"),
    Fahrenheit("F");
    String code;
    DegreeType(String code){
        this.code = code;
    }

    public static DegreeType obtain(String code){
        DegreeType t = Centigrade;
        for(DegreeType degreeType : values()){
            if(degreeType.code.equals(code)){
                t = degreeType;
            }
        }
        return t;
    }

    public String value(){
        return code;
    }
}
