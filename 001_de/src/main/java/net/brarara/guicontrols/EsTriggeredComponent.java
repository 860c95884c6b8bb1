package net.brarara.guicontrols;

/**
 * Implemented by components that call a panel back with their data descriptor after an event.
 */
public interface EsTriggeredComponent {

    /**
     * Hook a executable to the component.<br/>
     * After executing the component calls 'EsPanel.excecuteComponentTrigger' of
     * the given EsPanel.
     */
    void setTriggerFor(EsPanel esP, EsDataDescriptor dataDescriptor);
}
