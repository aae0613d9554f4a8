package app.instant;

/**
 * 上报检查类型: how many stored events of a label are due and how many go in one upload.
 */
public interface CountStrategy {

    UploadCount getUploadCount(String label);
}
