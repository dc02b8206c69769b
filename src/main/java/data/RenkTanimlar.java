/*
 * Mutable pair of an integer id and a colour code string. RenkAdaptor uses the id as the row id
 * and parses the code with Color.parseColor.
 */
package data;

public class RenkTanimlar {
    private Integer id;
    private String renkKodu;

    public RenkTanimlar(Integer id, String renkKodu){
        this.id = id;
        this.renkKodu = renkKodu;
    }
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getRenkKodu() {
        return renkKodu;
    }

    public void setRenkKodu(String renkKodu) {
        this.renkKodu = renkKodu;
    }
}
