/*
 * Holds one DIZAYN_GRUP row (ID, AD, TUR, VARSAYILAN) with plain getters and setters;
 * YaziciGrupIslemleri builds one per cursor row and hands the list to its adapter.
 */
package calvoTro;

public class YaziciGrupTanimlar
{
    /**
     * Fields are boxed types, but the constructor is only fed autoboxed cursor primitives here, so
     * in this code they are not null.
     */
    private Long id;
    private String ad;
    private Integer tur;
    private Integer varsayilan;

    public YaziciGrupTanimlar(Long id, String ad, Integer tur, Integer varsayilan)
    {
        this.id = id;
        this.ad = ad;
        this.tur = tur;
        this.varsayilan = varsayilan;
    }

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public String getAd()
    {
        return ad;
    }

    public void setAd(String ad)
    {
        this.ad = ad;
    }

    public Integer getTur()
    {
        return tur;
    }

    public void setTur(Integer tur)
    {
        this.tur = tur;
    }

    public Integer getVarsayilan()
    {
        return varsayilan;
    }

    public void setVarsayilan(Integer varsayilan)
    {
        this.varsayilan = varsayilan;
    }
}
