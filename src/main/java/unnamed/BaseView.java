package unnamed;

/**
 * View side of the screens' view and presenter pairs; the presenter hands itself over with
 * setPresenter.
 */
public interface BaseView<T> {

    void setPresenter(T presenter);
}
