/*
 * Product record that extends Item with prices, stock text, brand, fee and image lists, a seller
 * view and many link fields. Some fields carry table and column annotations for local storage, and
 * feetag carries Gson's @SerializedName. Most String fields start as empty strings, but the price
 * fields, isDf and the URL fields from addCartUrl on start as null, so readers have to handle
 * both. compareTo makes every pair compare equal.
 */
package com.mirovio.f2b.entity.product;

import com.google.gson.annotations.SerializedName;
import com.mirovio.f2b.entity.EntView;
import com.mirovio.f2b.entity.Item;
import com.mirovio.f2b.sqlite.annotation.Column;
import com.mirovio.f2b.sqlite.annotation.PrimaryKey;
import com.mirovio.f2b.sqlite.annotation.Table;

import java.io.Serializable;
import java.util.List;

@Table(tableName = "ProductItem")
@SuppressWarnings("serial")
public class ProductItem extends Item implements Serializable, Comparable<Item> {
    private static final long serialVersionUID = 5223474304993500358L;

    /**
     * Leaves this class's fields at their initializers: particular, stock, brandName and the like
     * become "", newFlag is "N", isUp is "1", the int fields are 0, and the rest are null.
     */
    public ProductItem() {

    }

    /**
     * 產品的描述
     */
    private String particular = "";
    /**
     * 支持的數量
     */
    @Column(columnName = "supportNum")
    private int supportNum = 0;
    /**
     * 商品的索引
     */
    @Column(columnName = "_id")
    @PrimaryKey
    private int table_id;
    /**
     * 视频地址
     */
    private String vedioUrl = "";
    /**
     * 新品标志>
     */
    private String newFlag = "N";
    /**
     * Defaults to an empty string rather than null.
     */
    private String commision = "";
    //	是否支持退货
    private String support_returns_url;

    /**
     * 该商品库存什么状态
     */
    private String stock = "";

    /**
     * 运费描述
     */
    private String feeDetails = "";

    /**
     * Starts empty, unlike detailUrl, which starts null.
     */
    private String detail = "";

    /**
     * 正品保证
     */
    private String genuineUrl = "";
    /**
     * 退换货保证
     */
    private String realUrl = "";
    /**
     * 保旧送新
     */
    private String bkUrl = "";
    /**
     * 标签
     */
    private String pricename = "";

    /**
     * 品牌id
     */
    private String brandId = "";
    /**
     * 品牌名称
     */
    private String brandName = "";

    /**
     * 缓存购买地址跳转地址
     */

    private String buyUrl = "";

    /**
     * Starts empty; nothing in this class ties it to the price fields.
     */
    private String original = "";

    /**
     * mprice, price and pprice are Strings with no default. They stay null until set and are never
     * parsed or compared in this class.
     */
    @Column(columnName = "mprice")
    private String mprice;

    @Column(columnName = "price")
    private String price;

    @Column(columnName = "pprice")
    private String pprice;

    /**
     * entId and entityId are separate fields with separate accessors; setting one leaves the other
     * unchanged.
     */
    private String entId;

    /**
     * 是否下架
     * 默认上架
     */
    private String isUp = "1";

    /**
     * 海关税费列表
     */
    private List<ProductFee> fee;

    /**
     * 图片列表
     */
    private List<ProductImage> images;

    /**
     * A mapped column that still defaults to null, while buyUrl above defaults to empty.
     */
    @Column(columnName = "addCartUrl")
    private String addCartUrl;

    /**
     * 真实性链接
     */
    private String certificateUrl;

    /**
     * The JSON key given equals the field name, so this binding matches Gson's default identity
     * naming.
     */
    @SerializedName("feetag")
    private String feetag;

    /**
     * Has no initializer and reads null until set.
     */
    private String isDf;

    public void setIsDf(String isDf) {
        this.isDf = isDf;
    }

    public String getIsDf() {
        return isDf;
    }

    public void setFeetag(String feetag) {
        this.feetag = feetag;
    }

    public String getFeetag() {
        return feetag;
    }

    /**
     * qualityUrl, detailUrl, leaguerUrl, isSupportProduct and isReal all start null.
     */
    private String qualityUrl;

    private String detailUrl;

    private String leaguerUrl;

    private String isSupportProduct;

    private String isReal;

    /**
     * Holds a nested EntView object, and the getter returns the stored reference.
     */
    private EntView entView;
    private String entityId;
    /**
     * serviceCall starts empty, and isSecKill is an int starting at 0.
     */
    private String serviceCall = "";
    private int isSecKill = 0;

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public int getIsSecKill() {
        return isSecKill;
    }

    public void setIsSecKill(int isSecKill) {
        this.isSecKill = isSecKill;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getCertificateUrl() {
        return certificateUrl;
    }

    public void setCertificateUrl(String certificateUrl) {
        this.certificateUrl = certificateUrl;
    }

    public String getBuyUrl() {
        return buyUrl;
    }

    public void setBuyUrl(String buyUrl) {
        this.buyUrl = buyUrl;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getPricename() {
        return pricename;
    }

    public void setPricename(String pricename) {
        this.pricename = pricename;
    }

    public String getRealUrl() {
        return realUrl;
    }

    public void setRealUrl(String realUrl) {
        this.realUrl = realUrl;
    }

    public String getNewFlag() {
        return newFlag;
    }

    public void setNewFlag(String newFlag) {
        this.newFlag = newFlag;
    }

    public String getCommision() {
        return commision;
    }

    public void setCommision(String commision) {
        this.commision = commision;
    }

    public String getIsSupportProduct() {
        return isSupportProduct;
    }

    public void setIsSupportProduct(String isSupportProduct) {
        this.isSupportProduct = isSupportProduct;
    }

    public List<ProductFee> getFee() {
        return fee;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getFee.
     */
    public void setFee(List<ProductFee> fee) {
        this.fee = fee;
    }

    public List<ProductImage> getImages() {
        return images;
    }

    /**
     * Keeps the passed list reference; the parameter named image fills the images field.
     */
    public void setImages(List<ProductImage> image) {
        this.images = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMprice() {
        return mprice;
    }

    public void setMprice(String mprice) {
        this.mprice = mprice;
    }

    public String getPprice() {
        return pprice;
    }

    public void setPprice(String pprice) {
        this.pprice = pprice;
    }

    public String getIsUp() {
        return isUp;
    }

    /**
     * isUp is a String defaulting to "1", and any text is accepted.
     */
    public void setIsUp(String isUp) {
        this.isUp = isUp;
    }

    public String getParticular() {
        return particular;
    }

    public void setParticular(String particular) {
        this.particular = particular;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getAddCartUrl() {
        return addCartUrl;
    }

    public void setAddCartUrl(String addCartUrl) {
        this.addCartUrl = addCartUrl;
    }

    public String getSupport_returns_url() {
        return support_returns_url;
    }

    public void setSupport_returns_url(String support_returns_url) {
        this.support_returns_url = support_returns_url;
    }

    public String getLeaguerUrl() {
        return leaguerUrl;
    }

    public void setLeaguerUrl(String leaguerUrl) {
        this.leaguerUrl = leaguerUrl;
    }

    public String getQualityUrl() {
        return qualityUrl;
    }

    public void setQualityUrl(String qualityUrl) {
        this.qualityUrl = qualityUrl;
    }

    public String getIsReal() {
        return isReal;
    }

    public void setIsReal(String isReal) {
        this.isReal = isReal;
    }

    public int getSupportNum() {
        return supportNum;
    }

    public void setSupportNum(int supportNum) {
        this.supportNum = supportNum;
    }

    public String getVedioUrl() {
        return vedioUrl;
    }

    public void setVedioUrl(String vedioUrl) {
        this.vedioUrl = vedioUrl;
    }

    public EntView getEntView() {
        return entView;
    }

    public void setEntView(EntView entView) {
        this.entView = entView;
    }


    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getFeeDetails() {
        return feeDetails;
    }

    public void setFeeDetails(String feeDetails) {
        this.feeDetails = feeDetails;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getGenuineUrl() {
        return genuineUrl;
    }

    public void setGenuineUrl(String genuineUrl) {
        this.genuineUrl = genuineUrl;
    }

    public String getBkUrl() {
        return bkUrl;
    }

    public void setBkUrl(String bkUrl) {
        this.bkUrl = bkUrl;
    }


    public String getServiceCall() {
        return serviceCall;
    }

    public String getEntId() {
        return entId;
    }

    public void setEntId(String entId) {
        this.entId = entId;
    }

    public void setServiceCall(String serviceCall) {
        this.serviceCall = serviceCall;
    }

    public int getTable_id() {
        return table_id;
    }

    /**
     * Backs the _id primary key column; as an int it reads 0 until set.
     */
    public void setTable_id(int table_id) {
        this.table_id = table_id;
    }

    /**
     * Returns 0 for every argument, so all items compare equal. A stable sort such as
     * Collections.sort leaves a list of three items in its original order, and a sorted set using
     * this ordering keeps only the first one added.
     */
    @Override
    public int compareTo(Item another) {
        return 0;
    }
}
