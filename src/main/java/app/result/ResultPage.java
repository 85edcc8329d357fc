/*
 * Carries one page of results for display or for passing in serialized form. Every page has a
 * result type and a total count. Each constructor fills exactly one of four payloads: a single
 * content item, a single channel, a channel array or a content list. The payload fields that
 * constructor does not set stay null.
 */
package app.result;

import java.io.Serializable;
import java.util.List;

import app.catalog.content.ContentItemVariant;
import nl.briberel.network.dtos.channels.ChannelMetadata;

public class ResultPage implements Serializable {

    private ResultType type;

    private ChannelMetadata channelMetadata;

    private ChannelMetadata[] channelMetadataList;

    private ContentItemVariant contentModel;

    private List<ContentItemVariant> contentModelList;

    /**
     * Set only by the two list constructors; the single-item pages leave it null.
     */
    private ResultType forType;

    /**
     * Supplied by the caller rather than taken from the list or array length, so it can differ
     * from the number of items this page holds.
     */
    private int totalItems;

    public ChannelMetadata getChannelMetadata() {
        return channelMetadata;
    }

    public ChannelMetadata[] getChannelMetadataList() {
        return channelMetadataList;
    }

    public ContentItemVariant getContentModel() {
        return contentModel;
    }

    public List<ContentItemVariant> getContentModelList() {
        return contentModelList;
    }

    public ResultType getForType() {
        return forType;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public ResultType getType() {
        return type;
    }

    /**
     * This constructor leaves the channel and both list getters returning null.
     */
    public ResultPage(ResultType resultType,
                      ContentItemVariant contentModel, int totalItems) {

        this.type = resultType;
        this.contentModel = contentModel;
        this.totalItems = totalItems;
    }

    public ResultPage(ResultType resultType,
                      ChannelMetadata channelMetadata, int totalItems) {

        this.type = resultType;
        this.channelMetadata = channelMetadata;
        this.totalItems = totalItems;
    }

    public ResultPage(ResultType resultType, ChannelMetadata[] channelMetadataList,
                      int totalItems, ResultType forType) {

        this.type = resultType;
        this.channelMetadataList = channelMetadataList;
        this.forType = forType;
        this.totalItems = totalItems;
    }

    public ResultPage(ResultType resultType,
                      List<ContentItemVariant> contentModelList,
                      int totalItems, ResultType forType) {

        this.type = resultType;
        this.contentModelList = contentModelList;
        this.forType = forType;
        this.totalItems = totalItems;
    }
}
