package app.sketchpad.controller;

import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowListener;
import java.util.Collection;

import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.animation.TaskScheduler;
import app.sketchpad.commands.UndoTransaction;

/**
 * Supplies a sheet's input listeners and manages which InputListener is active.
 */
public interface SheetController {
    
	IApplicationGlobal getApplication();

	void attachApplication(IApplicationGlobal app);

	/**
	 * Заменить текущий контроллер действия <code>controller</code>.
	 *
	 * @param controller {@link InputListener} - контроллер действия с текущим листом
	 */
	InputListener replaceController(InputListener controller);

	/**
	 * @return {@link InputListener} - контроллер модели по умолчанию.
	 */
	InputListener getDefaultController();

	/**
	 * @return {@link MouseListener} листа.
	 */
	MouseListener getMouseListener();

	/**
	 * @return {@link MouseMotionListener} листа.
	 */
	MouseMotionListener getMouseMotionListener();

	/**
	 * @return {@link MouseWheelListener} листа.
	 */
	MouseWheelListener getMouseWheelListener();

	/**
	 * @return {@link KeyListener} листа.
	 */
	KeyListener getKeyListener();

	/**
	 * @return {@link WindowListener} листа.
	 */
	WindowListener getWindowListener();

	/**
	 * @return {@link FocusListener} листа.
	 */
	FocusListener getFocusListener();

	/**
	 * Устанавливает состояние листа.
	 * @param value Новое состояние листа
	 */
	void setEnabled(boolean value);

	boolean isEnabled();

	boolean isHintApplicable(ActionBinding actionBinding);

	/**
	 * Builds the UndoTransaction that tools receive in objectEdited and handleDialogClose. The
	 * Releasable and isEdit flag are given per call.
	 */
	UndoTransaction createContext(ISheet sheet, Releasable releasable, boolean isEdit);

	/**
	 * Pinning can be set through PinState, through a boolean, or cleared with unpinController.
	 */
	void setPinState(PinState pinState);

	void unpinController();

	void setControllerPinned(boolean pinned);

	boolean isActiveControllerPinned();

	TaskScheduler getTimer();

	/**
	 * Push and pop work alongside replaceController as another way to change the active
	 * controller.
	 */
	void pushController(InputListener controller);

	InputListener popController();

	Collection getActionControllers();

	/**
	 * Вызывается, когда в главном окне открывается лист.
	 */
	void onSheetOpened();

	/**
	 * Вызывается, когда в главном окне закрывается лист.
	 */
	void onSheetClosed();

	/**
	 * Информирует о смене листа в главном окне.
	 */
	void onSheetChanged();
}
