package page

/**
 * A page shown as a tab of the main screen: the inset it leaves for the status bar, its kind, its
 * loading indicator and whether the title bar shows over it.
 */
interface MainPage {
    fun getTopInset(): Int

    fun getPageType(): Int

    fun showLoading()

    fun hideLoading()

    fun setTitleBarVisible(visible: Boolean)
}
